/*
 * Collects the phone number and nick for the first registration step, prefilling the phone from
 * the device through Utils when one is available. On the register button, validateData checks the
 * form, Preferences.setUserData saves it, and RegulationActivity opens in registration mode while
 * this screen closes. A failed check is shown as a toast and the user stays on the form.
 */
package norratix.groups_only;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.NonGPSActivity;

public class RegisterActivity extends NonGPSActivity  {

	private EditText vNick;
	private EditText vPhone;

	private EditText vName;
	private EditText vSurname;
	private EditText vE_mail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		getSupportActionBar().setTitle(R.string.register_a_title);

		// bindViews must run first, because initData writes into vPhone, which is null until it is
		// found.
		bindViews();
		initData();
	}

	private void bindViews() {
		vPhone = (EditText) findViewById(R.id.phone_number_text);
		vNick = (EditText) findViewById(R.id.nick_edittext);
	}

	/**
	 * Inicjuje formularz numerem telefonu urządzenia, jeśli jest dostępny
	 */
	private void initData() {
		String phoneNumber = Utils.getPhoneNumber(this);
		// An empty number leaves the phone field with whatever the layout gives it.
		if (phoneNumber.length() > 0) {
			vPhone.setText(Utils.formatPhone(phoneNumber));
		}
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

		// The back item finishes the activity and still passes the item on to the superclass for
		// the return value.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handler dla kliknięcia przycisku 'zarejestruj'
	 * 
	 * @param view checked view
	 */
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.register_button:
				Preferences.UserData uData = new Preferences.UserData();
				uData.nick = vNick.getText().toString();
				// The phone is formatted before validation, so the length rule in validateData
				// applies to the formatted string.
				uData.phone = Utils.formatPhone(vPhone.getText().toString());

				//try to validate data
				try {
					validateData(this, uData);
					// Data is stored only after validateData returns normally, so input that fails
					// a check never reaches Preferences.
					Preferences.setUserData(uData);

					// validation successfull so you can go to the regulations step
					Intent intent = new Intent(this, RegulationActivity.class);
					// Tells RegulationActivity it was opened from registration rather than from
					// another context.
					intent.putExtra(RegulationActivity.VIEW_CONTEXT, RegulationActivity.VIEW_CONTEXT_REGISTRATION);
					startActivity(intent);
					// Finishing removes this form from the back stack once the data has been
					// saved.
					finish();
				} catch(IllegalArgumentException e) {
					// The message is the localized text that validateData put into the exception.
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				break;
		}
	}

	/**
	 * Metoda która sprawdza podsanie danych do odpowiednich pol
	 * 
	 * @param c context aplikacji
	 * @param uData dane do przetestowania
	 * @throws IllegalArgumentException z komunikatem ze dane sa niepoprawne
	 */
	public static void validateData(Context c, Preferences.UserData uData) throws IllegalArgumentException {
		String errorText = null;

		// The phone is checked first, so only one error is ever reported: a 9-character phone with
		// a 3-character nick yields only the phone message. A nick under 8 characters, such as
		// "anna", is reported only once the phone has at least 11 characters.
		if (uData.phone.length() < 11) {
			errorText = c.getResources().getString(R.string.register_a_error_empty_phone_val);
		} else if (uData.nick.length() < 8) {
			errorText = c.getResources().getString(R.string.register_a_error_too_short_nick);
		}

		// A null errorText means both checks passed, and the method returns without throwing.
		if (errorText != null) {
			throw new IllegalArgumentException(errorText);
		}
	}
}
