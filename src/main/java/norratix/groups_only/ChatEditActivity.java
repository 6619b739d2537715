/*
 * Edits the member list of an existing chat. onCreate loads the chat named by the "chat_id" extra,
 * loads the non-ignored contacts sorted by name and files them under their groups. It then builds
 * a flat checkbox list and an expandable list by group, both over one selected set that starts
 * with the chat's current members. The action bar switches between the two views, and search
 * filters whichever one is shown. Confirming sends the selected contact ids to the server and, on
 * success, opens the chat's message screen.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.CheckArrayAdapter;
import norratix.groups_only.view.ContactsInGroupsExpandableListViewAdapter;
import norratix.groups_only.view.X3ExpListAdapter;

public class ChatEditActivity extends GPSActivity {

	/**
	 * Used both to load the chat and to address the edit request and the message screen.
	 */
	private String mChatID;

	/**
	 * Which list is shown, TYPE_LIST or TYPE_EXPL; onStart reapplies it through refreshView.
	 */
	private int viewType = 0;
	private static final int TYPE_LIST = 0, TYPE_EXPL = 1;

	private ListView contacts = null;
	private ExpandableListView contactsInGroups = null;
	private EditText searchEdit = null;
	private MenuItem changeViewButton = null;
	private CheckArrayAdapter<Contact> listAdapter = null;
	private ContactsInGroupsExpandableListViewAdapter explAdapter = null;

	private List<Contact> listDatas = null;
	private List<X3ExpListAdapter.X3DataPack<Group, Contact>> explDatas = null;

	/**
	 * The same set is handed to both adapters, and confirmChatEdit sends whatever it holds.
	 */
	private Set<Contact> selected = null;
	private Chat chatData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_edit_activity);
		this.getSupportActionBar().setTitle(R.string.chat_edit_a_title);

		// Order matters: the chat and contacts must be loaded, and the views bound, before
		// initializeObjects builds the selection and attaches the adapters.
		getChatData();
		getData();
		bindViews();
		initializeObjects();
	}

	private void getChatData() {

		mChatID = getIntent().getStringExtra("chat_id");
		ChatManager mgr = new ChatManager(App.getAppContext());
		chatData = mgr.getTableObject(mChatID);
		mgr.close();
	}

	private void getData() {
		ContactManager mgr = new ContactManager(App.getAppContext());
		GroupManager gmgr = new GroupManager(App.getAppContext());
		List<Group> groups;

		try {
			// Contacts whose is_ignored column is 0, sorted by name; both managers are closed even
			// if a query throws.
			listDatas = mgr.getTableObjects("is_ignored = 0 ", null, "name");
			groups = gmgr.getTableObjects();
		} finally {
			mgr.close();
			gmgr.close();
		}

		// Groups are keyed by code so each contact's group codes can be looked up directly. A
		// contact in two groups appears under both, and a code with no matching group is skipped.
		// For example, with groups "a" and "b", a contact with codes ["b","x"] lands only under
		// "b".
		HashMap<String, X3ExpListAdapter.X3DataPack<Group, Contact>> hgrps = new HashMap<String, X3ExpListAdapter.X3DataPack<Group, Contact>>(
				groups.size());
		for (Group g : groups) {
			X3ExpListAdapter.X3DataPack<Group, Contact> pack = new X3ExpListAdapter.X3DataPack<Group, Contact>();
			pack.parent = g;
			pack.childs = new LinkedList<Contact>();
			hgrps.put(g.code, pack);
		}
		for (Contact c : listDatas) {
			for (int i = 0; i < c.groups.length(); i++) {
				X3ExpListAdapter.X3DataPack<Group, Contact> pack = hgrps
						.get(c.groups.optString(i));
				if (pack != null)
					pack.childs.add(c);
			}
		}

		// Groups come out in HashMap order, not in the order the manager returned them.
		explDatas = new ArrayList<X3ExpListAdapter.X3DataPack<Group, Contact>>(
				hgrps.values());
	}

	private void bindViews() {
		contacts = (ListView) findViewById(R.id.chat_edit_contacts_list);
		contactsInGroups = (ExpandableListView) findViewById(R.id.chat_edit_contacts_explist);
		searchEdit = (EditText) findViewById(R.id.chat_edit_search_edit);
	}

	private void initializeObjects() {

		selected = new HashSet<Contact>();

		// Indexes contacts by id so that each chat member id finds its Contact; member ids not
		// among the loaded contacts, such as ignored ones, stay out of the selection.
		HashMap<String, Contact> hashes = new HashMap<String, Contact>(
				listDatas.size());

		for (Contact c : listDatas)
			hashes.put(c.id, c);
		
		for (int i = 0; i < chatData.members.length(); i++) {
			Contact c = hashes.get(chatData.members.optString(i));
			if (c != null) selected.add(c); 
		}


		listAdapter = new CheckArrayAdapter<Contact>(this,
				R.layout.listview_row_checkbox, listDatas, selected, null);
		explAdapter = new ContactsInGroupsExpandableListViewAdapter(this,
				explDatas, selected);

		contacts.setOnItemClickListener(listAdapter);

		contacts.setAdapter(listAdapter);
		contactsInGroups.setOnChildClickListener(explAdapter);
		contactsInGroups.setAdapter(explAdapter);

	}

	@Override
	public void onStart() {
		super.onStart();

		refreshView();
	}

	private void changeView() {
		switch (viewType) {
		case TYPE_LIST:
			reloadExpl();
			break;
		case TYPE_EXPL:
			reloadList();
			break;
		}
	}

	private void refreshView() {
		switch (viewType) {
		case TYPE_LIST:
			reloadList();
			break;
		case TYPE_EXPL:
			reloadExpl();
			break;
		}
	}

	private void reloadList() {
		viewType = TYPE_LIST;
		contactsInGroups.setVisibility(View.GONE);
		contacts.setVisibility(View.VISIBLE);

		// The menu item exists only after onCreateOptionsMenu, so its title is updated only once
		// it is available.
		if (changeViewButton != null)
			changeViewButton.setTitle("Grupy");
	}

	private void reloadExpl() {
		viewType = TYPE_EXPL;
		contacts.setVisibility(View.GONE);
		contactsInGroups.setVisibility(View.VISIBLE);

		if (changeViewButton != null)
			changeViewButton.setTitle("Lista");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_chat_new, menu);
		changeViewButton = menu.findItem(R.id.menu_chat_new_change_view_button);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_back_button:
			finish();
			break;
		case R.id.menu_chat_new_change_view_button:
			changeView();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.chat_edit_start_button:
			confirmChatEdit();
			break;
		case R.id.chat_edit_search_button:
			search();
			break;
		}
	}

	/**
	 * Filters only the adapter of the visible view, using the current text of the search field.
	 */
	private void search() {
		switch (viewType) {
		case TYPE_LIST:
			listAdapter.search(searchEdit.getText().toString());

			listAdapter.notifyDataSetChanged();
			break;
		case TYPE_EXPL:
			explAdapter.search(searchEdit.getText().toString());
			explAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void confirmChatEdit() {
		// An empty selection is refused here, and no request is sent.
		if (selected.isEmpty())
			Toast.makeText(this, R.string.chat_edit_error_empty_members_list,
					Toast.LENGTH_SHORT).show();
		else {
			ArrayList<String> ids = new ArrayList<String>(selected.size());
			for (Contact c : selected)
				ids.add(c.id);

			// On what 1 the reply opens MessageActivity for the same chat and closes the editor.
			// On what 2 it sends status 205 to Server.handle205, ignores 1000 and shows an error
			// toast otherwise.
			Server.getInstance().editChat(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Toast.makeText(ChatEditActivity.this,
								R.string.chat_edit_confirm, Toast.LENGTH_SHORT)
								.show();

						Intent i = new Intent(ChatEditActivity.this,
								MessageActivity.class).putExtra("chat_id",
								mChatID);

						startActivity(i);
						finish();

						break;
					case 2:
						if (msg.arg1 == 205)
							Server.handle205(ChatEditActivity.this);
						else if (msg.arg1 != 1000)
							Toast.makeText(ChatEditActivity.this,
									R.string.chat_edit_error,
									Toast.LENGTH_SHORT).show();
						break;
					case 0:
					default:
						break;
					}
				}
			}, mChatID, ids);
		}
	}
}
