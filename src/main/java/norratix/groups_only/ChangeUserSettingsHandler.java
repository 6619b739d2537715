/*
 * Handles the settings sync reply for RegisterWaitActivity: what 1 opens the groups list and
 * closes the wait screen, and what 2 leaves the error to RegisterWaitActivity.error. In both cases
 * the progress dialog is removed and the reference cleared.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ChangeUserSettingsHandler extends Handler {
	
	private RegisterWaitActivity	_context	=	null;
	
	ChangeUserSettingsHandler(RegisterWaitActivity context) {
		this._context	=	context;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			Toast.makeText(_context, R.string.register_wait_a_sync, Toast.LENGTH_SHORT).show();
			_context.startActivity(new Intent(_context, GroupsActivity.class));
			_context.finish();
			break;
		case 2:
			RegisterWaitActivity.error(_context, msg);
			break;
		default:
			break;
		}
		
		_context.killPD();
		_context	=	null;
	}
	
}
