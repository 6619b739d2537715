/*
 * A Handler that ignores every message it receives.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

class GetChatsHandler extends Handler {
	
	public void handleMessage(Message msg) { }
}
