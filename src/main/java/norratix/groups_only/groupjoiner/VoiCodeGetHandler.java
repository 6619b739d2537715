/*
 * Receives the server's answer to a voivodship-code lookup for one group code. It either starts
 * the owner and group sync for that voivodship or counts the code off in Joiner's phase one.
 */
package norratix.groups_only.groupjoiner;

import android.os.Handler;
import android.os.Message;

import norratix.groups_only.network.Server;

class VoiCodeGetHandler extends Handler {

	private Joiner joiner = null;
	
	public VoiCodeGetHandler(Joiner j) {
		joiner = j;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		// On success, msg.obj is the voivodship code. For a new code, VoiSyncHandler does the
		// counting later. For a repeat, the count drops here, so each group code is counted
		// exactly once. A failure counts off too, and code 205 first raises termsChanged.
		switch (msg.what) {
			// request succeeded
			case 1:
				if (joiner.putToCodesRequested((String)msg.obj))
					Server.getInstance().getOwnersWithGroups(new VoiSyncHandler(joiner), (String) msg.obj);
				else
					joiner.dec();
				break;
				
			// request failed
			case 2:
				switch (msg.arg1) {
					case 205:
						joiner.termsChanged = true;
						break;
				}
				joiner.dec();
				break;
				
		}
	}
}
