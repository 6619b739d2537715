/*
 * Second registration step: the two consent checkboxes are saved to Preferences, then the phone
 * and nick stored by RegisterActivity are sent through Server.registerPhoneNumber. A progress
 * dialog stays up until RegisterHandler handles the reply.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.NonGPSActivity;
import norratix.groups_only.network.Server;

/**
 * Klasa będąca drugą częścią formatki rejestracji. Zawiera zgody na
 * przetwarzanie danych oraz na otrzymywanie wiadomości komercyjnych.
 */
public class RegisterActivityPart2 extends NonGPSActivity {
	/**
	 * Package-private so RegisterHandler can dismiss the dialog and clear this field when the
	 * reply arrives.
	 */
	ProgressDialog pd = null;
	private CheckBox commercialMsgs = null;
	private CheckBox processing = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_part2);
		getSupportActionBar().setTitle(R.string.register_a_title);

		bindViews();
	}

	private void bindViews() {
		processing = (CheckBox) findViewById(R.id.register2_a_processing);
		commercialMsgs = (CheckBox) findViewById(R.id.register2_a_commercial_msgs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_back_button:
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handler action kliknięcia w przycisk 'zarejestruj'
	 */
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.register2_a_button:
				// The dialog opens before the request, and RegisterHandler closes it on the reply.
				pd = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.register2_a_register_in_progress));
				// Both consents are committed before the request is sent, whatever the request's
				// outcome.
				Preferences.setCommercialMsgsAllowed(commercialMsgs.isChecked());
				Preferences.setProcessingAllowed(processing.isChecked());

				// Phone and nick are read back from Preferences, where RegisterActivity saved them
				// after validation.
				Server.getInstance().registerPhoneNumber(new RegisterHandler(this), 
						Preferences.getUserData().phone, Preferences.getUserData().nick);
				break;
		}
	}
}
