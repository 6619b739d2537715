/*
 * Shows the user's chats with last message times and unread counts, and lets the user search, sort
 * by date or name, open a chat or sign off from it. onCreate builds the adapter over empty
 * collections. onStart and refresh call prepareList, which reloads chats, times and unread counts
 * from the database and then reapplies the current search text and sort. Tapping a row opens
 * MessageActivity with the chat id. A long press asks for confirmation before the server sign-off
 * request, and SignOffFromChatHandler removes the row on success.
 */
package norratix.groups_only;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.ChatsArrayAdapter;

public class ChatsActivity extends GPSActivity {

	private RadioButton sortByDates = null;
	private EditText searchEdit = null;
	private ListView chatsList = null;
	private ChatsArrayAdapter chatsAdapter = null;
	
	private List<Chat> chats = null;
	/**
	 * These String-keyed maps are handed to the adapter alongside the chat list, and prepareList
	 * replaces them with fresh query results on each call.
	 */
	private HashMap<String, Long> chatsTimes = null;
	private HashMap<String, Integer> unreadMsgs = null;
	/**
	 * Remembers the chosen order so that prepareList and searches reapply it. false means sorting
	 * by dates, which matches the radio button checked at start.
	 */
	private boolean sortedByNames = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chats_activity);

		//Set custom action bar title
		getSupportActionBar().setTitle(R.string.chats_a_title);

		bindViews();
		initViews();
		// bindViews must run first, since setViewsInitData uses the radio button and the list
		// found there.
		setViewsInitData();
	}
	
	private void bindViews() {
		this.chatsList = (ListView) findViewById(R.id.chats_list_chats);
		this.searchEdit = (EditText) findViewById(R.id.chats_scearch_edit);
		this.sortByDates = (RadioButton) findViewById(R.id.chats_radio_dates);
	}
	
	private void initViews() {
		this.chatsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//get data
				String chatCode = chatsAdapter.getItem(position).id;
				//open message activity
				Intent intent = new Intent(ChatsActivity.this, MessageActivity.class);
				// The chat is looked up in the adapter by position, so it follows the adapter's
				// current order rather than the chats field.
				ChatsActivity.this.startActivity(intent.putExtra("chat_id", chatCode));
			}
		});
		
		this.chatsList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//show dialog with sign off question
				AlertDialog.Builder alert = new AlertDialog.Builder(ChatsActivity.this);
				alert.setTitle(R.string.other_a_r_u_sure);
				alert.setMessage("Czy na pewno chcesz się wypisać z chatu: "
								 + chatsAdapter.getItem(position).name + "?");
				// position is final so this listener can read it later; the chat is fetched from
				// the adapter only when the positive button is tapped.
				alert.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//Signing off from chat
					signOffFromChat(chatsAdapter.getItem(position));
					}
				});
				alert.setNegativeButton(R.string.no, null);
				alert.show();
				
				// Returning true consumes the long press, so no click opens the chat behind the dialog.
				return true;
			}
			
		});
	}
	
	private void setViewsInitData() {
		this.sortByDates.setChecked(true);
		// Empty collections let the adapter exist and be attached to the list before onStart fills
		// it through prepareList.
		this.chats = new ArrayList<Chat>(0);
		this.chatsTimes = new HashMap<String,Long>(0);
		this.unreadMsgs = new HashMap<String,Integer>(0);
		this.chatsAdapter =
				new ChatsArrayAdapter(this, this.chats, this.chatsTimes, unreadMsgs);
		chatsList.setAdapter(chatsAdapter);
	}
	
	/**
	 * Only sends the request; the list changes later, in SignOffFromChatHandler, when the reply
	 * arrives.
	 */
	private void signOffFromChat(Chat chat) {
		//sign off
		Server.getInstance().signOffFromChat(
				new SignOffFromChatHandler(this, chat), chat.id);
	}
	
	/**
	 * Static, so it reaches the activity only through _caller, which handleMessage clears after
	 * the first reply along with _chat.
	 */
	private static class SignOffFromChatHandler extends Handler {
		private ChatsActivity _caller = null;
		private Chat _chat = null;
		
		SignOffFromChatHandler(ChatsActivity caller, Chat chat) {
			this._caller = caller;
			this._chat = chat;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// what 1 is success and removes the chat row. what 2 is an error whose arg1 picks the
			// reaction: 205 goes to Server.handle205, 1000 stays silent, and any other code shows
			// a toast.
			switch (msg.what) {
			case 1: {
				ChatManager c = new ChatManager(App.getAppContext());
				try {
					//remove chat from list
					_caller.chatsAdapter.remove(_chat);
					_caller.chatsAdapter.notifyDataSetChanged();
				} finally {
					c.close();
				}
				break;
			}
			case 2: {
				if (msg.arg1 == 205) {
					Server.handle205(_caller);
				} else if (msg.arg1 != 1000) {
					Toast.makeText(_caller, R.string.chats_error_signoff,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
			_chat = null;
			_caller = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The list is rebuilt from the database on every start, so it reflects the stored state
		// each time the screen returns.
		prepareList();
	}
	
	private void prepareList() {
		MessageManager mmgr = new MessageManager(App.getAppContext());
		try {
			this.chatsTimes = mmgr.getLastMessageTimeForChats();
			this.unreadMsgs = mmgr.getUnreadMessagesCountInChats();
		} finally {
			mmgr.close();
		}
			
		ChatManager cmgr = new ChatManager(App.getAppContext());
		try {
			this.chats = cmgr.getTableObjects();
		} finally {
			cmgr.close();
		}
		// set replaces the chats before search and sort run, so the pattern and the order apply to
		// the fresh data rather than the old list.
		this.chatsAdapter.set(this.chats);
		this.chatsAdapter.setTimes(this.chatsTimes);
		this.chatsAdapter.setUnreadMsgs(this.unreadMsgs);
		
		String pattern = searchEdit.getText().toString();
		this.chatsAdapter.search(pattern);
		
		// For example, after the user picks A to Z, sortedByNames is true and the reloaded list
		// keeps name order instead of falling back to dates.
		if (this.sortedByNames) {
			this.chatsAdapter.sortByNames();
		} else {
			this.chatsAdapter.sortByDates();
		}
		this.chatsAdapter.notifyDataSetChanged();
	}
	
	//Create options menu
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_plus, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
	        case R.id.menu_back_button: {
	        	finish();
	        	break;
	        }
			case R.id.subscriptions: {
				//open chat creating screen
				startActivity(new Intent(ChatsActivity.this,
						              	 ChatNewActivity.class));
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	//onClick handler
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.chats_search_button: {
				//reload list
				String pattern = this.searchEdit.getText().toString();
				// Search comes before sort, the same order prepareList uses, so the filtered rows
				// end up in the remembered order.
				this.chatsAdapter.search(pattern);
				if (this.sortedByNames) {
					this.chatsAdapter.sortByNames();
				} else {
					this.chatsAdapter.sortByDates();
				}
				this.chatsAdapter.notifyDataSetChanged();
				//hide keyboard
				Utils.hideKeyboard(this);
				break;
			}
			// The radio handlers record the order in sortedByNames as well as applying it, so
			// later reloads and searches keep it.
			case R.id.chats_radio_dates: {
				this.sortedByNames = false;
				this.chatsAdapter.sortByDates();
				this.chatsAdapter.notifyDataSetChanged();
				break;
			}
			case R.id.chats_radio_fromatoz: {
				this.sortedByNames = true;
				this.chatsAdapter.sortByNames();
				this.chatsAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The data argument is not read here; the whole list is reloaded and true is returned.
	 */
	@Override
	public boolean refresh(Object data) {
		//refresh list
		prepareList();
		return true;
	}
}
