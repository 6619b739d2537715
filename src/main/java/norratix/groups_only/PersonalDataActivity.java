/*
 * Shows the user's phone number and nick and four consent switches read from Preferences, and
 * sends changes to the server. On confirm the edited nick is written into the cached user data,
 * checked by RegisterActivity.validateData and, if valid, sent with the switch states through
 * Server.changeUserSettings, whose ChangeUserSettings handler receives the answer. A failed check
 * dismisses the progress dialog and shows the validation message.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;

public class PersonalDataActivity extends GPSActivity {	
	ProgressDialog pd = null;
	
	Preferences.UserData userData = null;
	
	CheckBox directCommunication, alarms, commercialMsgs, processing;
	private TextView vNick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_activity);
		getSupportActionBar().setTitle(R.string.personal_data_a_title);
		
		userData = Preferences.getUserData();
		
		((TextView)findViewById(R.id.phone_number_text)).setText(userData.phone);
		vNick = ((EditText)findViewById(R.id.nick_edittext));

		directCommunication = (CheckBox)findViewById(R.id.accept_direct_communication);
		alarms = (CheckBox)findViewById(R.id.accept_alarms_allowed);
		commercialMsgs = (CheckBox)findViewById(R.id.accept_commercial_msgs);
		processing = (CheckBox)findViewById(R.id.accept_processing);
		
		
		vNick.setText(userData.nick);
		alarms.setChecked(Preferences.hasAlarmsAllowed());
		directCommunication.setChecked(Preferences.hasDirectCommunication());
		processing.setChecked(Preferences.hasProcessingAllowed());
		commercialMsgs.setChecked(Preferences.hasCommercialMsgsAllowed());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_back_button:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickHandler(View view) {
		switch(view.getId()) {
		case R.id.confirm_button:
			// The dialog is opened before validation, so the failure path must dismiss it.
			pd = ProgressDialog.show(this, getResources().getString(R.string.wait), getResources().getString(R.string.personal_data_a_update));
			// The nick is copied into userData before validation, so an invalid nick stays in the
			// object even when nothing is sent.
			userData.nick = vNick.getText().toString();
			try {
				RegisterActivity.validateData(this, userData);
				Server.getInstance().changeUserSettings(new ChangeUserSettings(this), userData.nick, directCommunication.isChecked(), true, alarms.isChecked(), commercialMsgs.isChecked(), processing.isChecked());
			} catch (IllegalArgumentException e) {
				// Only validation failure reaches here; a started request leaves the dialog open
				// for the response handler.
				pd.dismiss();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
}
