/*
 * Coordinates the fetch of the user's groups after registration and then the optional contact
 * upload. On `what` 1, a `VoivodshipCodeHandler` sends one voivodship-code request per group. Each
 * finished group step calls `dec`. When the count reaches zero, contacts are loaded asynchronously
 * and `getContacts` passes them on for synchronization. Errors and status 205 go to shared
 * handlers.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.network.Server;

class GetMyGroupsHandler extends Handler implements Utils.ContactLoaderCallback {

	private ArrayList<Group> groups = null;
	private Set<String> voiCodesInProgress = null;
	private Integer counter = null;
	private boolean _syncContacts;
	
	private RegisterWaitActivity _context = null;
	
	GetMyGroupsHandler(RegisterWaitActivity  context, boolean syncContacts) {
		super();
		_context = context;
		_syncContacts = syncContacts;
	}
	
	//returns true if specified code was not yet in set
	boolean putInSet(String code) {
		synchronized (voiCodesInProgress) {
			return voiCodesInProgress.add(code);
		}
	}
	
	/**
	 * Counts down pending group steps. For example, with three groups the counter goes 3 to 2 to 1
	 * to 0, and only the third call continues on to contact loading.
	 */
	void dec() {
		synchronized (counter) {
			counter--;
			if (counter > 0) { return; }
		}
		if (_syncContacts) {
			Utils.getContactsDataAsync(_context, this);
		}
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				groups = (ArrayList<Group>) msg.obj;
				counter = groups.size();
				// With no groups, `counter` is 0 and `dec` takes it to -1. That is not above zero,
				// so contact loading starts right away.
				if (groups.isEmpty()) {
					dec();
				} else {
					voiCodesInProgress = new HashSet<String>();
				for (Group g : groups) {
						Server.getInstance().getVoivodshipCode(new VoivodshipCodeHandler(_context, this), g.code);
				}
				}
				break;
			case 2:
				RegisterWaitActivity.error(_context, msg);
				break;
			case 205:
				Server.handle205(_context);
				break;
		}
		
	}

	public void getContacts(ArrayList<Contact> contacts) {
		Server.getInstance().synchronizeContacts(new SynchronizeContactsHandler(_context), contacts);
		_context = null;
	}
}
