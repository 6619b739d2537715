/*
 * Lets the user pick contacts and enter a topic to start a new chat on the server. onCreate loads
 * unignored contacts and subscribed groups from the database. It builds both a flat contact list
 * and a group-to-contacts tree, and wires them to a ListView and an ExpandableListView that share
 * one selection set. Only one of the two views is visible at a time: viewType records which, and
 * the menu button toggles it. The start button checks the topic and the selection, shows a
 * progress dialog and sends the selected contact ids to Server.createChat.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.CheckArrayAdapter;
import norratix.groups_only.view.ContactsInGroupsExpandableListViewAdapter;
import norratix.groups_only.view.X3ExpListAdapter.X3DataPack;

public class ChatNewActivity extends GPSActivity {
	
	/**
	 * viewType holds one of these two values. changeView flips between them and refreshView
	 * reapplies the current one, so the choice survives a stop and restart of the activity.
	 */
	private final static int TYPE_LIST = 0;
	private final static int TYPE_EXPL = 1;
	private int viewType = TYPE_LIST;
	
	private ListView contacts = null;
	private ExpandableListView contactsInGroups = null;
	private EditText searchEdit = null;
	private EditText topicEdit = null;
	private MenuItem changeViewButton = null;
	
	private CheckArrayAdapter<Contact> listAdapter = null;
	private ContactsInGroupsExpandableListViewAdapter explAdapter = null;
	private List<Contact> listDatas = null;
	private List<X3DataPack<Group, Contact>> explDatas = null;
	/**
	 * The same instance is given to both adapters and read by createNewChat, so one selection
	 * backs both views.
	 */
	private Set<Contact> selected = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because bindViews looks up views in it. getData must then
		// fill the lists before initializeObjects builds the adapters on them and on the bound
		// views.
		setContentView(R.layout.chat_new_activity);
		
		//Set custom action bar title
		getSupportActionBar().setTitle(R.string.chat_new_a_title);

		//Get data
		getData();
		//bind views
		bindViews();
		//initialize views
		initializeObjects();
	}

	/**
	 * Contacts come back sorted by name with ignored ones filtered out, and only subscribed groups
	 * are kept. Each group becomes a pack keyed by its code. Each contact is appended to the pack
	 * of every group code it lists, so a contact in two subscribed groups appears under both, and
	 * codes of unknown groups are skipped.
	 */
	private void getData() {
		ContactManager mgr = new ContactManager(App.getAppContext());
		GroupManager gmgr = new GroupManager(App.getAppContext());
		List<Group> groups = null;
		try {
			this.listDatas = mgr.getTableObjects("is_ignored = 0 ",
						  					  	  null, "name");
			groups = gmgr.getTableObjects("subscribed_to = 1 ",
										   null, null);
		} finally {
			mgr.close();
			gmgr.close();
		}
		
		//groups
		HashMap<String, X3DataPack<Group, Contact>> hgrps = new HashMap<String, X3DataPack<Group,Contact>>(groups.size());
		for(Group g : groups) {
			X3DataPack<Group, Contact> pack = new X3DataPack<Group, Contact>();
			pack.parent = g;
			pack.childs = new LinkedList<Contact>();
			hgrps.put(g.code, pack);
		}
		
		//iterate over contacts
		for(Contact c : this.listDatas) {
			//iterate over contact.groups
			for(int i = 0; i < c.groups.length(); ++i) {
				// For example, a contact listing codes A and B, with only A subscribed, lands only
				// among A's children; the lookup for B returns null and is ignored.
				X3DataPack<Group, Contact> pack = hgrps.get(c.groups.optString(i));
				if (pack != null) {
					pack.childs.add(c);
				}
			}
		}

		//transform to lists
		this.explDatas = new ArrayList<X3DataPack<Group,Contact>>(hgrps.values());
		this.selected = new HashSet<Contact>();
	}
	
	//Bind views to variables
	private void bindViews() {
		this.contacts = (ListView) findViewById(R.id.chat_new_contacts_list);
		this.contactsInGroups = (ExpandableListView) findViewById(R.id.chat_new_contacts_explist);
		this.searchEdit = (EditText) findViewById(R.id.chat_new_search_edit);
		this.topicEdit = (EditText) findViewById(R.id.chat_new_topic_edit);
	}
	
	//Initialize view objects
	private void initializeObjects() {
		// Each adapter is also set below as the click listener of its view, so clicks on rows go
		// to the same object that renders them.
		this.listAdapter = new CheckArrayAdapter<Contact>(this, R.layout.listview_row_checkbox,
												  this.listDatas, this.selected, null);
		this.explAdapter = new ContactsInGroupsExpandableListViewAdapter(
								this, this.explDatas, this.selected);
		
		this.contacts.setOnItemClickListener(listAdapter);
		this.contacts.setAdapter(listAdapter);
		this.contactsInGroups.setOnChildClickListener(explAdapter);
		this.contactsInGroups.setAdapter(explAdapter);
	}
	
	//Create options menu
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_chat_new, menu);
		// Kept so reloadList and reloadExpl can retitle it. It stays null until the menu is
		// created, which is why both check it.
		this.changeViewButton = menu.findItem(R.id.menu_chat_new_change_view_button);
		return true;
	}

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) { 
	        case R.id.menu_back_button: {
	        	finish();
	        	break;
	        }
	        case R.id.menu_chat_new_change_view_button: {
	        	changeView();
	        	break;
	        }
        }
        // Handled items still fall through to the superclass call, which decides the returned
        // value.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Reapplies the stored viewType to view visibility and the button title each time the
    	// activity becomes visible.
    	refreshView();
    }
	
	/**
	 * Switches to the view not currently shown, whereas refreshView keeps the current one.
	 */
	private void changeView() {
		switch (this.viewType) {
			case TYPE_LIST:
				reloadExpl();
				break;
			case TYPE_EXPL:
				reloadList();
				break;
		}
	}
	
	private void refreshView() {
		switch (this.viewType) {
			case TYPE_LIST:
				reloadList();
				break;
			case TYPE_EXPL:
				reloadExpl();
				break;
		}
	}
	
	private void reloadList() {
		this.viewType = TYPE_LIST;
		this.contactsInGroups.setVisibility(View.GONE);
		this.contacts.setVisibility(View.VISIBLE);
		if (this.changeViewButton != null) {
			// The button names the view it would switch to: while the list shows it offers groups,
			// and reloadExpl sets the opposite title.
			this.changeViewButton.setTitle(R.string.chat_new_a_groups);
		}
	}

	private void reloadExpl() {
		this.viewType = TYPE_EXPL;
		this.contacts.setVisibility(View.GONE);
		this.contactsInGroups.setVisibility(View.VISIBLE);
		if (this.changeViewButton != null) {
			this.changeViewButton.setTitle(R.string.chat_new_a_list);
		}
	}
	//onClick handler
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.chat_new_search_button: {
				// The search text goes only to the adapter of the visible view; the hidden adapter
				// keeps its previous filter.
				switch (this.viewType) {
					case TYPE_LIST:
						listAdapter.search(searchEdit.getText().toString());
						listAdapter.notifyDataSetChanged();
						break;
					case TYPE_EXPL:
						explAdapter.search(searchEdit.getText().toString());
						explAdapter.notifyDataSetChanged();
						break;
				}
				break;
			}
			case R.id.chat_new_start_button: {
				String topic = this.topicEdit.getText().toString();
				// Only an empty topic is rejected, so a topic made of spaces passes this check.
				if (topic.length() == 0) {
					Toast.makeText(this, R.string.chat_new_error_topic_too_short,
								   Toast.LENGTH_SHORT).show();
					break;
				}
				createNewChat(topic);
				break;
			}
		}
	}

	private void createNewChat(String topic) {
		// With no contacts selected, no request is sent and no dialog is shown.
		if (this.selected.isEmpty()) {
			Toast.makeText(this, R.string.chat_new_error_empty_members_list,
					       Toast.LENGTH_SHORT).show();
			return;
		}
		
		//show progressdialog
		String pdTitle = getResources().getString(R.string.wait);
		String pdMsg = getResources().getString(R.string.chat_new_creating);
		// The dialog is handed to ChatCreateHandler together with this activity, and that handler
		// receives the server's reply.
		ProgressDialog pd = ProgressDialog.show(this, pdTitle, pdMsg);
		
		//calculate contact's ids
		ArrayList<String> ids = new ArrayList<String>(this.selected.size());
		// The ids follow the set's iteration order, which HashSet does not fix.
		for (Contact c : this.selected) {
			ids.add(c.id);
		}
		Server.getInstance().createChat(
					new ChatCreateHandler(this, pd), topic, ids);
	}
}
