/*
 * Receives the result of one voivodship owner and group sync. It counts one group code off in
 * Joiner's phase one, whether the sync succeeded or failed.
 */
package norratix.groups_only.groupjoiner;

import android.os.Handler;
import android.os.Message;

class VoiSyncHandler extends Handler {

	private Joiner joiner = null;
	
	public VoiSyncHandler(Joiner j) {
		joiner = j;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Success needs no work here, because the sync itself fills the local tables. A failure
		// with code 205 raises termsChanged for the report.
		switch (msg.what) {
			// request succeeded
			case 1:
				break;
				
			// request failed
			case 2:
				switch (msg.arg1) {
					case 205:
						joiner.termsChanged = true;
						break;
				}
				break;
				
		}
		joiner.dec();
	}
}
