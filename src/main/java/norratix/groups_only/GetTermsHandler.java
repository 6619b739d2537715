/*
 * Handles the terms download from settings. On success it opens `RegulationActivity` in view mode
 * and finishes the settings screen. On failure it shows an error unless the server helper handled
 * the status.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class GetTermsHandler extends Handler {

	SettingsActivity _caller = null;
	
	GetTermsHandler(SettingsActivity caller) {
		_caller = caller;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(_caller, RegulationActivity.class);
			intent.putExtra(RegulationActivity.VIEW_CONTEXT, RegulationActivity.VIEW_CONTEXT_LOOK);
			_caller.startActivity(intent);
			_caller.finish();
			break;
		case 2:
			int status = msg.arg1;
			if (!Server.handleErrors(_caller, status)) {
				Toast.makeText(_caller,
						R.string.error_connection_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// The dialog is dismissed for every `what`, including unknown ones. `finish` has already
		// been called before this in the success case.
		_caller.pd.dismiss();
		_caller = null;
	}

}
