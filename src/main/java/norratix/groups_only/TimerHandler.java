/*
 * Formats the elapsed milliseconds in msg.obj as hh:mm:ss in the caller's time view.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler
{
	private String formatString = "%02d:%02d:%02d";

	private VoiceRecordActivity _caller = null;

	TimerHandler(VoiceRecordActivity caller)
	{
		_caller = caller;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// For example, 3725000 ms gives 3725 s, 62 min and 1 h, shown as 01:02:05; hours are not
		// wrapped.
		long sec = (long)msg.obj / 1000;
		long min = sec / 60;
		long hours = min / 60;

		_caller.time.setText(String.format(formatString, hours, min % 60, sec % 60));
	}
}
