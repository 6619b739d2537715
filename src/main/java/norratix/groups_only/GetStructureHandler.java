/*
 * Handles the reply for one voivodship structure download. On success it saves the given timestamp
 * for that voivodship code and counts the step down on the group manager. On error it reports to
 * the activity.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

import norratix.groups_only.database.managers.VoivodshipManager;

class GetStructureHandler extends Handler {
	
	private GetMyGroupsHandler _manager = null;
	private String _vCode = null;
	private long timestamp = 0;
	
	private RegisterWaitActivity _context = null;
	
	GetStructureHandler(RegisterWaitActivity  context, String vcode, long stamp, GetMyGroupsHandler manager) {
		super();
		_context = context;
		_manager = manager;
		_vCode = vcode;
		timestamp = stamp;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				VoivodshipManager mgr = new VoivodshipManager(_context);
				mgr.setVoivodshipTimestamp(_vCode, timestamp);
				// The manager is closed before `dec`, which may go on to start contact loading.
				mgr.close();
				_manager.dec();
				break;
			case 2:
				RegisterWaitActivity.error(_context, msg);
				break;
		}
		// Both references are cleared, so the instance handles a single reply.
		_context = null;
		_manager = null;
	}

}
