/*
 * Receives the result of one join request for one group code. It reports back to the owning
 * Joiner.
 */
package norratix.groups_only.groupjoiner;

import android.os.Handler;
import android.os.Message;

class GroupJoinHandler extends Handler {

	private Joiner joiner = null;
	private String code = null;
	
	public GroupJoinHandler(String code, Joiner j) {
		joiner = j;
		this.code = code;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// A success adds the code to the joined set. A failure with arg1 205 only raises
		// termsChanged. Every message, whatever its what, then counts down the join phase exactly
		// once.
		switch (msg.what) {
			// request succeeded
			case 1:
				joiner.joined.add(code);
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
		joiner.dec2();
	}
}
