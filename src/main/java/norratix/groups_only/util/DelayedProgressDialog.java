/*
 * Shows an indeterminate progress dialog only if an operation is still running after a delay. The
 * constructor starts a thread that sleeps for delay milliseconds and then posts
 * SHOW_PROGRESS_DIALOG. If DISCARD_OR_DISMISS_PROGRESS_DIALOG arrives first, the dialog is never
 * shown; if it arrives later, the open dialog is dismissed.
 */
package norratix.groups_only.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class DelayedProgressDialog extends Handler {
	private Activity ctx;
	private String title;
	private String message;
	private ProgressDialog pd;
	public static final int SHOW_PROGRESS_DIALOG = 1;
	public static final int DISCARD_OR_DISMISS_PROGRESS_DIALOG = 2;

	/**
	 * Once a dismiss message clears this flag, nothing sets it back to true, so a late show
	 * message is ignored.
	 */
	private boolean stillShowable = true;

	public DelayedProgressDialog(Activity ctx, String title, String message,
			final int delay) {
		// The handler is bound to the main looper, so handleMessage, and with it the dialog, runs
		// on the UI thread no matter which thread built this object.
		super(Looper.getMainLooper());

		this.ctx = ctx;
		this.title = title;
		this.message = message;

		final Message msgShow = Message.obtain();
		msgShow.what = SHOW_PROGRESS_DIALOG;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(delay);

					sendMessage(msgShow);
				} catch (Exception ex) {
					Log.e("DPD", "DPD", ex);
				}
			}
		}.start();
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		synchronized (this) {
			if (msg.what == DISCARD_OR_DISMISS_PROGRESS_DIALOG) {
				stillShowable = false;

				if (pd != null) {
					pd.dismiss();
				}
			} else if (msg.what == SHOW_PROGRESS_DIALOG) {
				if (stillShowable) {
					if (pd == null) {
						// No dialog is shown over an activity that is already finishing.
						if (!ctx.isFinishing()) {
							pd = ProgressDialog.show(ctx, title, message, true);
						}
					}
				}
			}
		}
	}
}
