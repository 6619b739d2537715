/*
 * Handles the reply to accepting new regulations for a RegulationActivity. On what 1 it stores the
 * acceptance and, if the screen was opened for new regulations, opens the groups list. On what 2
 * it shows an error. Every path then dismisses the caller's progress dialog and clears the caller
 * reference after the first message.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class AcceptNewTermsHandler extends Handler {
	private RegulationActivity	_caller	=	null;
	
	AcceptNewTermsHandler(RegulationActivity caller) {
		this._caller = caller;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			Preferences.setRegulationsIsNew(false);
			Preferences.setRegulationsAccepted(true);
			
			if(_caller.getIntent().getIntExtra(RegulationActivity.VIEW_CONTEXT, RegulationActivity.VIEW_CONTEXT_UNKNOWN) == RegulationActivity.VIEW_CONTEXT_NEW_REGULATIONS)
				_caller.startActivity(new Intent(_caller, GroupsActivity.class));
			
			_caller.finish();
			break;
		case 2:
			int status = Integer.valueOf(msg.arg1);
			
			if(!Server.handleErrors(_caller, status))
				Toast.makeText(_caller, R.string.error_connection_error, Toast.LENGTH_SHORT).show();
			
		case 0:
		default:
		}
		
		_caller.pd.dismiss();
		_caller.pd		=	null;
		_caller			=	null;
	}
	
}
