/*
 * Shows the user's joined groups in an expandable list with one row per owner and its groups
 * beneath it, and lets the user search and sort them by last activity date or by name. Every time
 * the list reloads, it is rebuilt from the local database. On start, the server's list of the
 * user's groups is checked, and the structure is fetched for any group whose owner is not stored
 * locally. A long press signs off from one group, or from all of an owner's groups. Each server
 * reply arrives in a Handler where what 1 means success and 2 means failure; the handler then
 * updates the database and the adapter data.
 */
package norratix.groups_only;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.managers.OwnerManager;
import norratix.groups_only.database.managers.VoivodshipManager;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.RequestCheckNewestVersion;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.GroupsExpandableListViewAdapter;
import norratix.groups_only.view.X3ExpListAdapter.X3DataPack;

public class GroupsActivity extends GPSActivity 
{
	private RadioButton sortByDates = null;
	private EditText searchEdit = null;
	/**
	 * Remembers the chosen order so that prepareList and a search reapply it after the rows
	 * change; false means date order, which matches the radio button that setViewsInitData checks.
	 */
	private boolean sortedByNames = false;
	private RelativeLayout emptyGroupsInfo = null;
	private ExpandableListView groupsList = null;
	private GroupsExpandableListViewAdapter groupsAdapter = null;
	private List<X3DataPack<Owner, Group>> ownersWithGroups = null;
	/**
	 * Maps of last message times and unread counts, read from MessageManager in prepareList and
	 * handed to the adapter unchanged.
	 */
	private HashMap<String, Long> groupsTimes = null;
	private HashMap<String, Long> ownersTimes = null;
	private HashMap<String, HashMap<String,Integer>> notReadMsgCount = null;
	
	/**
	 * Progress dialog for the group check that starts in onStart; GetMyGroupsHandler.dec dismisses
	 * it once every pending lookup has finished.
	 */
	private ProgressDialog pd = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// An intent with "finish" set to 1 closes the activity before any layout or view setup
		// runs.
		if( getIntent().getIntExtra( "finish", 0 ) == 1 )
			finish();
		else
		{
			assertIfUserCanAccess();
			setContentView(R.layout.groups_activity);
			getSupportActionBar().setTitle(R.string.groups_a_title);
			GCMUtils.registerInGCM(App.getAppContext());
			Utils.deleteOldMsgs();
			//sprawdz czy jest nowa wersja
			Server.getInstance().getNewestVersion(new CheckForNewVersionHandler());
			// Views must be bound before initViews attaches listeners to them; the listeners read
			// groupsAdapter only when clicked, so creating the adapter afterwards is enough.
			bindViews();
			initViews();
			setViewsInitData();
		}
	}
	@Override
	public void onBackPressed()
	{
		exitPrevent(this);
	}
	
	private void bindViews()
	{
		groupsList = (ExpandableListView) findViewById( R.id.groups_list_groups );
		searchEdit = (EditText) findViewById( R.id.groups_scearch_edit );
		sortByDates = (RadioButton) findViewById( R.id.groups_radio_dates );
		emptyGroupsInfo = (RelativeLayout) findViewById( R.id.groups_no_groups_info );
	}
	
	private void initViews()
	{
		groupsList.setGroupIndicator(null);
		groupsList.setOnChildClickListener(
		new ExpandableListView.OnChildClickListener() 
		{
            public boolean onChildClick
            (
            	 ExpandableListView parent, 
            	 View v, 
            	 int groupPosition, 
            	 int childPosition,
            	 long id
            )
            {
           
            	// Positions are resolved through the adapter's current data, so the mapping
            	// follows any active search or sort; the group code goes to MessageActivity as
            	// "group_id".
            	String gCode = groupsAdapter.getData().get(groupPosition).childs.get(childPosition).code;
            	Intent intent = new Intent(GroupsActivity.this, MessageActivity.class);
                startActivity(intent.putExtra("group_id", gCode));
                return false;
            }
		});
		groupsList.setOnItemLongClickListener
		(
			new AdapterView.OnItemLongClickListener() 
			{
				public boolean onItemLongClick
				(
					AdapterView<?> parent, 
					View view, 
					int position, 
					long id
				) 
				{
					AlertDialog.Builder alert;
					// Converts the flat row position to a packed position; for an owner row the
					// child part comes back as -1.
					long packedPosition = groupsList.getExpandableListPosition(position);
					final int type = ExpandableListView.getPackedPositionType(packedPosition);
					final int group = ExpandableListView.getPackedPositionGroup(packedPosition);
					final int child = ExpandableListView.getPackedPositionChild(packedPosition);
					// A group row asks before signing off from that single group.
					if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
					{
						alert = new AlertDialog.Builder(GroupsActivity.this);
						alert.setTitle(R.string.other_a_r_u_sure);
						alert.setMessage(
							String.format
							(
								getString(R.string.groups_a_signoff_message),
								groupsAdapter.getData().get(group).childs.get(child).name
							)
						);
						alert.setPositiveButton
						(
							R.string.yes, 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									signOffFromGroup(type, group, child);
								}
							}
						);
						alert.setNegativeButton(R.string.no, null);
						alert.show();
					}
					else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) 
					{
						// An owner row asks before signing off from every group listed under that
						// owner.
						alert = new AlertDialog.Builder(GroupsActivity.this);
						alert.setTitle(R.string.other_a_r_u_sure);
						alert.setMessage(
							String.format
							(
								getString(R.string.groups_a_signoff_message_owner),
								groupsAdapter.getData().get(group).parent.full_name
							)
						);
						alert.setPositiveButton
						(
							R.string.yes, 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									X3DataPack<Owner,Group> datas = groupsAdapter.getData().get(group);
									// One Disconnector counts the replies from all the requests;
									// each request gets its own handler, and the owner index
									// travels in the handler's oPos field, which is the only
									// position dec uses.
									Disconnector dis = new Disconnector( datas.childs.size() );
									for( Group g : datas.childs )
									{
										Server.getInstance().disconnectFromGroup
										(
											new DisFromGroupHandler(dis,g,child,group), 
											g.code
										);
									}
								}
							}
						);
						alert.setNegativeButton(R.string.no, null);
						alert.show();
					}
					// Consumed, so the press doesn't also open the group or toggle the owner.
					return true;
				}
			}
		);
	}
	private void setViewsInitData()
	{
		sortByDates.setChecked(true);
		// Starts with an empty list so the adapter exists before onResume loads real data through
		// prepareList.
		ownersWithGroups = new ArrayList<X3DataPack<Owner,Group>>(0);
		groupsAdapter = new GroupsExpandableListViewAdapter
		(
			this,
			ownersWithGroups,
			null,
			null,
			null
		);
		groupsList.setAdapter(groupsAdapter);
	}
	
	private void signOffFromGroup(int type, int group, int child) 
	{
		String groupCode = groupsAdapter.getData().get(group).childs.get(child).code;
		// The owner's short_name is its code, which is stored as owner_id on group rows and used
		// for setSubscribedTo.
		String ownerCode = groupsAdapter.getData().get(group).parent.short_name;
		Server.getInstance().disconnectFromGroup
		(
			new SignOffFromGroupHandler( GroupsActivity.this, groupCode, ownerCode, group, child ),
			groupCode
		);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		resume();
	}
	private void resume()
	{
		// The list must be reloaded before refreshBackground, because the choice of visible view
		// depends on adapter.isEmpty().
		prepareList();
		refreshBackground();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Asks the server for the user's groups each time the activity starts; the handler reloads
		// the list after every follow-up lookup has finished.
		Server.getInstance().getMyGroups(new GetMyGroupsHandler(this));
	}
	
	void refreshBackground()
	{
		// An empty adapter hides the list and shows the empty-info layout; otherwise the reverse.
		if ( groupsAdapter.isEmpty() ) 
		{
			emptyGroupsInfo.setVisibility(View.VISIBLE);
			groupsList.setVisibility(View.GONE);
		} 
		else 
		{
			groupsList.setVisibility(View.VISIBLE);
			emptyGroupsInfo.setVisibility(View.GONE);
	    }
	}
	
	private void prepareList()
	{
		Log.d("TEST", "PREPARE LIST");
		MessageManager mmgr = new MessageManager(App.getAppContext());
		// finally closes the manager even when a query throws.
		try
		{
			groupsTimes = mmgr.getLastMessageTimeForGroups();
			ownersTimes = mmgr.getLastMessageTimeForOwners();
			notReadMsgCount = mmgr.getNotReadMessagesCount();
		}
		finally { mmgr.close(); }
		OwnerManager mgr = new OwnerManager(App.getAppContext());
		try
		{ ownersWithGroups = mgr.getOwnersWithGroups(true); }
		finally { mgr.close(); }
		// setData replaces the rows, so the current search text and sort choice are reapplied
		// before the adapter is notified.
		groupsAdapter.setData(ownersWithGroups);
		groupsAdapter.setGroupTimes(groupsTimes);
		groupsAdapter.setOwnerTimes(ownersTimes);
		groupsAdapter.setNotReadCounter(notReadMsgCount);
		String pattern = searchEdit.getText().toString();
		groupsAdapter.search(pattern);
		if ( sortedByNames ) groupsAdapter.sortByNames();
		else groupsAdapter.sortByDates();
		groupsAdapter.notifyDataSetChanged();
	}
	
	// Create options menu
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) 
	{
	    com.actionbarsherlock.view.MenuInflater inflater = 
	    	getSupportMenuInflater();
	    inflater.inflate(R.menu.action_bar_plus_settings, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
	    switch (item.getItemId())
	    {
	        case R.id.menu_back_button:
	            finish();
	            break;
	        case R.id.settings:
            	startActivity( new Intent(this,SettingsActivity.class) );
	    		break;
	    	case R.id.subscriptions:
	    		startActivity( new Intent(this,GroupsJoinActivity.class) );
	    		break;
	    	case R.id.chats:
	    		startActivity( new Intent(this,ChatsActivity.class) );
	    		break;
	    }
	    // Each handled item still falls through to the superclass, whose return value is passed
	    // back.
	    return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Dispatches by view id for the search button and the two sort radio buttons.
	 */
	public void onClickHandler( View view )
	{
		switch( view.getId() )
		{
			case R.id.groups_search_button:
				String pattern = searchEdit.getText().toString();
				// Filters with the current text and then re-sorts with the remembered order.
				groupsAdapter.search( pattern );
				if ( sortedByNames ) groupsAdapter.sortByNames();
				else groupsAdapter.sortByDates();
				groupsAdapter.notifyDataSetChanged();
				Utils.hideKeyboard(this);
				break;
			case R.id.groups_radio_dates:
				sortedByNames = false;
				groupsAdapter.sortByDates();
				groupsAdapter.notifyDataSetChanged();
				break;
			case R.id.groups_radio_fromatoz:
				sortedByNames = true;
				groupsAdapter.sortByNames();
				groupsAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	@Override
	public boolean refresh(Object data)
	{
		resume();
		return true;
	}
	
	//==========================================================================
	//lokalne handlery
	private static class SignOffFromGroupHandler extends Handler
	{
		private GroupsActivity _caller = null;
		private String _groupCode = null;
		private String _ownerCode = null;
		private int _group = -1;
		private int _child = -1;
		
		SignOffFromGroupHandler( GroupsActivity caller, String groupCode, String ownerCode, int group, int child )
		{
			_caller = caller; _groupCode = groupCode; _ownerCode = ownerCode; _group = group; _child = child;
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 1:
				GroupManager gMgr = new GroupManager( App.getAppContext() );
				MessageManager mMgr = new MessageManager( App.getAppContext() );
				int objCount = 0;
				try
				{
					gMgr.setInGroup(_groupCode, false);
					mMgr.deleteMessagesForGroup(_groupCode);
					// Counts stored groups of the same owner whose subscribed_to equals this
					// group's flag, passed as 0 or 1 through boolToInt; a count of zero means that
					// owner has no such group left.
					objCount = gMgr.getTableObjectsCount
						(
							"owner_id like ? and subscribed_to = ? ",
							new String[]
							{ 
								_caller.groupsAdapter.getData().get(_group).parent.short_name,
								String.valueOf
								(
									Utils.boolToInt 
									(
										_caller.groupsAdapter.getData().get(_group).childs.get(_child).subscribed_to
									)
								)
							} 
						);
				}
				finally 
				{ 
					gMgr.close(); 
					mMgr.close();
				}
				Group removedGroup;
				// With no groups left, the owner is marked unsubscribed and its whole row is
				// removed, and the removed group is taken from that row for the toast; otherwise
				// only the group row is removed.
				if (objCount == 0)
				{
					OwnerManager owrMgr = new OwnerManager( App.getAppContext() );
					try { owrMgr.setSubscribedTo(_ownerCode, false); }
					finally { owrMgr.close(); }
					removedGroup = _caller.groupsAdapter.getData().remove(_group).childs.get(_child);
				}
				else removedGroup = _caller.groupsAdapter.getData().get(_group).childs.remove(_child);
				_caller.groupsAdapter.notifyDataSetChanged();
				String text = _caller.getResources().getString(R.string.groups_a_unregister)+
						" "+removedGroup.name;
				Toast.makeText( _caller, text, Toast.LENGTH_SHORT ).show();
				_caller.refreshBackground();
				break;
			case 2:
				// arg1 carries the server status; the generic toast appears only when
				// Server.handleErrors returns false.
				Integer status = Integer.valueOf(msg.arg1);
				if( !Server.handleErrors(_caller,status) )
					Toast.makeText( _caller, R.string.groups_a_error_signoff, Toast.LENGTH_SHORT ).show();
				break;
			}
			_caller = null;
		}
	}
	
	/**
	 * Collects the replies of an owner-wide sign-off. counter counts the pending replies, and
	 * succeeded counts down from the same start on each success. For example, with 3 groups of
	 * which 2 succeed, counter goes 3 to 0 and succeeded goes 3 to 1, so the "some" toast shows
	 * and the owner row stays.
	 */
	class Disconnector
	{
		GroupManager gMgr = null;
		MessageManager mMgr = null;
		Integer counter = null;
		Integer succeeded = null;
		Integer size = null;
		ProgressDialog pd = null;
		
		Disconnector( int c )
		{
			pd = ProgressDialog.show
			(
				GroupsActivity.this,
				getString(R.string.wait),
				getString(R.string.groups_a_signoff_wait)
			);
			counter = c;
			succeeded = c;
			// The managers are opened once, shared by all replies, and closed only after the last
			// reply.
			mMgr = new MessageManager( App.getAppContext() );
			gMgr = new GroupManager( App.getAppContext() );
		}
		
		void dec(boolean s, Group group, final int gPos, final int oPos)
		{
			// Only a sign-off the server confirmed marks the group left and drops it.
			if( s )
			{
				gMgr.setInGroup(group.code, false);
				mMgr.deleteMessagesForGroup(group.code);
			}
			synchronized(counter)
			{
				// Groups are matched by code rather than by index, because earlier removals shift
				// the indexes.
				List<Group> grps = groupsAdapter.getData().get(oPos).childs;
				for( int i=0; s && i<grps.size(); ++i )
					if( grps.get(i).code.equals(group.code) )
					{
						grps.remove(i);
						break;
					}
				if( s ) --succeeded;
				--counter;
				// Every reply but the last returns here, so the cleanup, toast and dialog
				// dismissal run once.
				if (counter>0) return;
			}
			gMgr.close();
			mMgr.close();
			// succeeded reaches zero only when every request succeeded; only then are the owner
			// unsubscribed and its row removed.
			if( succeeded == 0 )
			{
				OwnerManager owrMgr = new OwnerManager( App.getAppContext() );
				owrMgr.setSubscribedTo(groupsAdapter.getData().get(oPos).parent.short_name, false);
				owrMgr.close();
				groupsAdapter.getData().remove(oPos);
				Toast.makeText( GroupsActivity.this, R.string.groups_a_signoff_end_all, Toast.LENGTH_SHORT ).show();
			}
			else Toast.makeText( GroupsActivity.this, R.string.groups_a_signoff_end_some, Toast.LENGTH_SHORT ).show();
			groupsAdapter.notifyDataSetChanged();
			refreshBackground();
			pd.dismiss();
		}
	}
	
	/**
	 * Passes what == 1 to dec as the success flag.
	 */
	static class DisFromGroupHandler extends Handler
	{
		Disconnector dis = null;
		Group grp = null;
		int gPos = 0;
		int oPos = 0;
		
		DisFromGroupHandler(Disconnector d, Group g, int gp, int op )
		{ dis = d; grp = g; gPos = gp; oPos = op; }
		
		@Override
		public void handleMessage(Message msg)
		{
			dis.dec(msg.what == 1,grp,gPos,oPos);
		}
	}
	
	/**
	 * Inner class, so resume and pd below refer to the activity's own members.
	 */
	private class GetMyGroupsHandler extends Handler
	{
		private ArrayList<Group> groups = null;
		private Set<String> voiCodesInProgress = null;
		/**
		 * counter holds the number of groups still waiting. A group whose owner is already stored
		 * counts down at once. Otherwise it counts down when its voivodship code lookup fails or
		 * turns out to be a duplicate, or when the structure fetch for that code ends.
		 */
		private Integer counter = null;
		private GroupsActivity _context = null;
		
		GetMyGroupsHandler( GroupsActivity context )
		{
			_context = context;
		}
		// returns true if the code was not yet being processed
		boolean putInSet(String code)
		{
			synchronized(voiCodesInProgress) 
			{
				return voiCodesInProgress.add(code);
			}
		}
		/**
		 * Once counter is no longer positive, the list is reloaded from the database and the
		 * dialog is closed.
		 */
		void dec()
		{
			synchronized(counter) 
			{ if( --counter > 0 ) return; }
			resume();
			if( pd != null ) pd.dismiss();
		}
		@Override
		public void handleMessage(Message msg) 
		{
			switch( msg.what )
			{
			case 1:
				groups = (ArrayList<Group>)msg.obj;
				// counter starts at the number of groups; for an empty list the single dec call
				// takes it from 0 to -1, which is not above 0, so the list is reloaded at once.
				counter = groups.size();
				if ( groups.isEmpty() ) dec();
				else
				{
					// The dialog is not shown while the activity is finishing.
					if( !_context.isFinishing() )
						pd = ProgressDialog.show
						(
							_context, 
							getString(R.string.wait), 
							getString(R.string.wait)
						);
					// A fresh set for each reply, so codes are deduplicated only within one group
					// list.
					voiCodesInProgress = new HashSet<String>();
					Group g=null;
					OwnerManager omgr = new OwnerManager(_context);
					for ( int ii = 0; ii<groups.size(); ++ii )
					{
						g=groups.get(ii);
						// A group whose owner is missing locally needs its voivodship code looked
						// up by group code; a stored owner counts down at once.
						if ( omgr.getTableObject(g.owner_id) == null )
							Server.getInstance().getVoivodshipCode
							( 
								new VoivodshipCodeHandler(_context, this), 
								g.code 
							);
						else dec();
					}
					omgr.close();
				}
				break;
			}
		}
	}
	
	/**
	 * On success, msg.obj is the voivodship code returned for one group.
	 */
	private class VoivodshipCodeHandler extends Handler
	{	
		private GroupsActivity _context = null;
		private GetMyGroupsHandler _manager = null;
		
		VoivodshipCodeHandler( GroupsActivity context, GetMyGroupsHandler manager )
		{ _context = context; _manager = manager; }

		@Override
		public void handleMessage(Message msg) 
		{
			switch( msg.what )
			{
			case 1:
			{
				String code = (String)msg.obj;
				// Only the first group with a given code starts a structure fetch, and that fetch
				// counts down when it ends. Each later group with the same code counts down
				// immediately, so two such groups produce exactly two decrements.
				if (_manager.putInSet(code))
					Server.getInstance().getOwnersWithGroups
					( 
						new GetStructureHandler
						(
							_context, 
							code, 
							Utils.getPosixTime() - 10,
							_manager 
						),
						code 
					);
				else
					_manager.dec();
				break;
			}
			case 2:
				// A failed lookup still counts down, so the wait ends.
				_manager.dec();
				break;
			}
			// References are cleared after one message, since each handler serves one request.
			_context = null;
			_manager = null;
		}
	}
	
	private class GetStructureHandler extends Handler
	{
		private GroupsActivity _context = null;
		private GetMyGroupsHandler _manager = null;
		private String _vCode = null;
		private long timestamp = 0;
		
		GetStructureHandler
		( 
			GroupsActivity context, 
			String vcode, 
			long stamp,
			GetMyGroupsHandler manager 
		)
		{
			_context = context; _manager = manager; _vCode=vcode; timestamp = stamp;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			switch( msg.what )
			{
			case 1:
				VoivodshipManager mgr  = new VoivodshipManager(_context);
				// The timestamp is saved only on what == 1; a failed fetch counts down all the same.
				mgr.setVoivodshipTimestamp(_vCode, timestamp);
				mgr.close();
				_manager.dec();
				break;
			case 2:
				_manager.dec();
				break;
			}
			_context = null;
			_manager = null;
		}
	}
	
	/**
	 * Inner class, so updateAvailable is called on this activity.
	 */
	class CheckForNewVersionHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if( msg.what != 1 )
				Log.d("RDY","Failed to check newest version available.");
			else
				switch(msg.arg1)
				{
				// An arg1 of -1 means a newer version exists; only in this case is msg.obj read,
				// as a RequestCheckNewestVersion.Response.
				case -1:
					Log.d
					( 
						"RDY",
						"NewestVersionHandler: new version available - "+((RequestCheckNewestVersion.Response)msg.obj).versionCode
					);
					updateAvailable(GroupsActivity.this);
					break;
				case 0:
					Log.d("RDY","NewestVersionHandler: check skipped");
					break;
				case 1:
					Log.d("RDY","NewestVersionHandler: up to date");
					break;
				default:
					Log.d("RDY","NewestVersionHandler doesn't recognize value: "+msg.arg1+"!");
				}
		}		
	}
}
