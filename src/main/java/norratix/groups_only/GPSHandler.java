/*
 * Logs the outcome of a GPS position update by message code: 1 means success and 2 means failure.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class GPSHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				Log.d("GPS", "gps pos update successful");
				break;
			}
			case 2: {
				Log.d("GPS", "gps pos update failed");
			}
		}
	}
}
