/*
 * Receives the outcome of a message sync and updates the calling activity. A `what` of 1 carries
 * the list of synced messages in `obj`, and a `what` of 2 carries an error status in `arg1`. In
 * both cases the messages are reloaded and the progress dialog is told to close. The caller is
 * cleared afterwards, so each instance serves one reply.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import norratix.groups_only.network.Server;
import norratix.groups_only.util.DelayedProgressDialog;

class GetMessagesHandler extends Handler {

	private MessageActivity _caller = null;
	private boolean _userMsg;
	private DelayedProgressDialog _pd;
	
	GetMessagesHandler(MessageActivity caller, boolean userMsg, DelayedProgressDialog pd) {
		_caller = caller;
		_userMsg = userMsg;
		_pd = pd;
	}
	
	public void handleMessage(Message msg) {
		_caller.reloadMessages();
		Message m = Message.obtain();
		// tells the progress dialog to close
		m.what = 2;
		switch (msg.what) {
		case 1:
			@SuppressWarnings("unchecked")
			ArrayList<norratix.groups_only.database.tables.Message> msgs = 
				(ArrayList<norratix.groups_only.database.tables.Message>) msg.obj;
			Log.d("TEST", msgs.size() + "");
			// A toast appears only when the sync returned at least one message, and its text
			// depends on whether the user sent the message.
			if (!msgs.isEmpty()) {
				if (_userMsg) {
					Toast.makeText(_caller, R.string.message_a_synced_send, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_caller, R.string.message_a_synced, Toast.LENGTH_SHORT).show();
				}
			}
			_pd.sendMessage(m);
			break;
		case 2:
			int status = msg.arg1;
			// A generic sync-error toast appears only when `Server.handleErrors` reports that it
			// did not handle this status.
			if (!Server.handleErrors(_caller, status)) {
				Toast.makeText(_caller, R.string.message_a_error_synced, Toast.LENGTH_SHORT).show();
			}
			_pd.sendMessage(m);
			break;
		}
		_caller.reloadMessages();
		// After this the handler holds no reference to the activity, and any later message would
		// fail on `_caller`.
		_caller = null;
	}

}
