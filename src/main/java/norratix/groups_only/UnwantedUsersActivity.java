/*
 * Lets the user mark contacts as ignored and sends those changes to the server. onCreate reads
 * every contact from the local ContactManager table and shows a copy of them through a
 * ContactsIgnoreAdapter. The search and accept buttons reach search and saveChanges through
 * onClickHandler. saveChanges sends one ignore or unignore request per selected contact. The reply
 * handlers share the counter and successful fields, so the progress dialog closes and the summary
 * toast appears only after the last reply.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Set;

import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.ContactsIgnoreAdapter;

public class UnwantedUsersActivity extends GPSActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.unwanted_users_activity);
        
        getSupportActionBar().setTitle(R.string.unwanted_a_title);
        
        mgr = new ContactManager(App.getAppContext());
        
        // The manager is closed in finally right after the read, so the database is released even
        // if getTableObjects throws; mgr is not used again after onCreate.
        try
        {
        	cData = mgr.getTableObjects();
        }
        finally
        {
        	mgr.close();
        }
        
        listView = (ListView)findViewById(R.id.unwanted_users_list);
        // The adapter gets its own ArrayList copy, so changes it makes to its list do not reach
        // cData.
        adapter = new ContactsIgnoreAdapter(	this, R.layout.listview_row_checkbox, 
        									new ArrayList<Contact>(cData));
    		
    	listView.setAdapter(adapter);
    	// The adapter is both data source and click listener, so row taps are handled inside
    	// ContactsIgnoreAdapter.
    	listView.setOnItemClickListener(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem v)
	{
		switch(v.getItemId())
		{
		case R.id.menu_back_button :
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(v);
	}
	
	public void onClickHandler(View view)
	{
		switch(view.getId())
		{
		
		case R.id.unwanted_users_search_button :
			
			search();
			break;
			
		case R.id.unwanted_users_accept :
			
			saveChanges();
			break;
		}
	}
	
	/**
	 * Sends ignoreUser when a contact's is_ignored flag is true and unignoreUser otherwise, so the
	 * flag already holds the wanted state when the request goes out. counter starts at the number
	 * of requests, and successful at zero. With an empty selection no dialog is shown and no
	 * request is made, so the counter == 0 branch that dismisses pd is only reached when a dialog
	 * exists.
	 */
	private void saveChanges()
	{
		final Set<Contact> selected = adapter.getSelected();
		
		counter = selected.size();
		successful = 0;
		
		if(selected.size() > 0)
			pd = ProgressDialog.show(this, 
										getString(R.string.wait), 
										getString(R.string.unwanted_a_ignore_status_change));
		
		for(final Contact c : selected)
		{
			if(c.is_ignored == true)
				Server.getInstance().ignoreUser(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
						
						// Success: the new flag is written to the local table through a
						// short-lived ContactManager, and the contact leaves the selected set, so
						// only failed contacts stay in it.
						case 1 :
							
							synchronized(successful)
							{
								++successful;
							}
							
							ContactManager cMgr = new ContactManager(App.getAppContext());
							cMgr.setIgnoredTo(c.id, c.is_ignored);
							cMgr.close();
							
							selected.remove(c);
							break;
						
						case 2 :
						
							// request failed, revert the local change
							c.is_ignored = !c.is_ignored;
							
							if(msg.arg1 == 205)
							{
								Server.handle205(UnwantedUsersActivity.this);
							}
							else if(msg.arg1 == 1000)
						
								break;
						}
						
						// Every reply, success or failure, reaches this decrement. With three
						// selected contacts, the dialog closes after the third reply whatever its
						// outcome.
						synchronized(counter)
						{
							--counter;
						}
						
						// Only the last reply dismisses the dialog, reports how many contacts
						// succeeded and refreshes the list, so reverted flags show again.
						if(counter == 0)
						{
							pd.dismiss();
				
							String text = "Poprawnie zsynchronizowano " + successful + " kontaktow";
				
							Toast.makeText(UnwantedUsersActivity.this, text, Toast.LENGTH_SHORT).show();
				
							adapter.notifyDataSetChanged();
						}
					}
				}, c.id);
				
			else
				Server.getInstance().unignoreUser(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
						
						case 1 :
							
							synchronized(successful)
							{
								++successful;
							}
							
							ContactManager cMgr = new ContactManager(App.getAppContext());
							cMgr.setIgnoredTo(c.id, c.is_ignored);
							cMgr.close();
							
							selected.remove(c);
							break;
						
						case 2 :
						
							// request failed, revert the local change
							c.is_ignored = !c.is_ignored;
							
							if(msg.arg1 == 205)
							{
								Server.handle205(UnwantedUsersActivity.this);
							}
							else if(msg.arg1 == 1000)
						
								break;
						}
						
						synchronized(counter)
						{
							--counter;
						}
						
						if(counter == 0)
						{
							pd.dismiss();
				
							String text = "Poprawnie zsynchronizowano " + successful + " kontaktow";
				
							Toast.makeText(UnwantedUsersActivity.this, text, Toast.LENGTH_SHORT).show();
				
							adapter.notifyDataSetChanged();
						}
					}
				}, c.id);
		}
	}
	
	/**
	 * Passes the raw text of the search field to the adapter, which does the filtering.
	 */
	private void search()
	{
		EditText edit = (EditText)findViewById(R.id.unwanted_users_scearch_edit);
		
		String text = edit.getText().toString();
		
		adapter.search(text);
	}
	
	private ProgressDialog pd;
	
	private ArrayList<Contact> cData = null;
	
	private ContactManager mgr = null;
	
	private ListView listView = null;
	private ContactsIgnoreAdapter adapter = null;
	
	/**
	 * Shared by all reply handlers of one saveChanges call and reset at its start: counter holds
	 * the replies still expected, and successful the successes so far.
	 */
	Integer counter = 0;
	Integer successful = 0;
}
