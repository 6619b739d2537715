/*
 * Checks whether the phone registration is confirmed. If it is, the handler starts fetching the
 * user's groups with contact sync on. If not, it shows a toast and closes the progress dialog.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class GetRegisterStateHandler extends Handler {
	
	private RegisterWaitActivity context = null;
	
	GetRegisterStateHandler(RegisterWaitActivity context) {
		super();
		this.context = context;
	}
	
	public void handleMessage(Message msg) {		
		switch (msg.what) {
			case 1:
				if ((Boolean) msg.obj) {
					Server.getInstance().getMyGroups(new GetMyGroupsHandler(context,true));
				} else {
					Toast.makeText(context, R.string.register_wait_a_phone_not_confirmed, Toast.LENGTH_SHORT).show();
					context.killPD();
				}
				break;
			case 2: 
				RegisterWaitActivity.error(context, msg);        	
				break;
		}
		// The activity reference is dropped after one reply.
		context = null;
	}
}
