/*
 * Handles the server reply to a personal-data update from PersonalDataActivity. On what 1 it
 * copies the screen's user data and four checkbox states into Preferences and confirms with a
 * toast. On what 2 it sends status 205 to Server.handle205, stays silent for 1000 and shows an
 * error otherwise. It then dismisses the progress dialog and clears the caller.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class ChangeUserSettings extends Handler {
	private PersonalDataActivity _caller	=	null;
	
	ChangeUserSettings(PersonalDataActivity caller) {
		this._caller	=	caller;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			Preferences.setUserData(_caller.userData);
			Preferences.setDirectCommunication(_caller.directCommunication
					.isChecked());
			Preferences.setAlarmsAllowed(_caller.alarms.isChecked());
			Preferences.setProcessingAllowed(_caller.processing.isChecked());
			Preferences.setCommercialMsgsAllowed(_caller.commercialMsgs
					.isChecked());
			
			Toast.makeText(_caller, R.string.personal_data_a_updated, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			if(msg.arg1 == 205)
				Server.handle205(_caller);
			else  if(msg.arg1 != 1000)
				Toast.makeText(_caller, R.string.personal_data_a_error_update, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
		_caller.pd.dismiss();
		// After 205 the screen stays under the terms dialog, which leads on to the groups list.
		if(msg.arg1 != 205 || msg.what != 2)
			_caller.finish();
		_caller = null;
	}
}
