/*
 * Handles the outcome of the registration request started by RegisterActivityPart2. A what of 1
 * opens RegisterWaitActivity and closes the caller, and a what of 2 reports the status in arg1.
 * Either way the caller's progress dialog is dismissed.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class RegisterHandler extends Handler {

	private RegisterActivityPart2 _caller;

	RegisterHandler(RegisterActivityPart2 caller) {
		_caller = caller;
	}

	@Override
	public void handleMessage(Message msg) {
		int status;

		switch (msg.what) {
			// rejestracja zakonczona powodzeniem
			case 1:
				_caller.startActivity(new Intent(_caller, RegisterWaitActivity.class));
				_caller.finish();
				break;

			// blad rejestracji
			case 2:
				status = Integer.valueOf(msg.arg1);

				// Server.handleErrors gets the status first, and the generic connection toast
				// appears only when it returns false.
				if (!Server.handleErrors(_caller, status)) {
					Toast.makeText(_caller, R.string.error_connection_error, Toast.LENGTH_SHORT)
						.show();
				}
				break;
		}

		_caller.pd.dismiss();
		_caller.pd = null;
		// Drops the activity reference after the first message, so each handler instance serves a
		// single reply.
		_caller = null;
	}
}
