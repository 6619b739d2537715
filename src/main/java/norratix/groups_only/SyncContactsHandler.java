/*
 * Handles the contact sync reply for SettingsActivity. A what of 1 carries a ContactSyncResponse
 * in obj, and the toast shows the sizes of its responsed and synced lists. A what of 2 carries a
 * status in arg1 for Server.handleErrors, with a fallback toast. The caller's dialog is then
 * dismissed.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class SyncContactsHandler extends Handler
{
	SettingsActivity _caller = null;

	SyncContactsHandler(SettingsActivity caller)
	{
		_caller = caller;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Server.ContactSyncResponse resp;

		switch(msg.what)
		{
			case 1:
				resp = (Server.ContactSyncResponse)msg.obj;
				Toast.makeText(_caller, "Pobrano: " + resp.responsed.size() + "\nZsynchronizowane: " + resp.synced.size(), Toast.LENGTH_SHORT).show();
				break;

			case 2:
				int status = Integer.valueOf(msg.arg1);

				if(!Server.handleErrors(_caller, status))
				{
					Toast.makeText(_caller, R.string.error_connection_error, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

		_caller.pd.dismiss();

		_caller = null;
	}

}
