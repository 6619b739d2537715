/*
 * Settings screen with a spinner for the age at which old messages are deleted, a GPS toggle, and
 * buttons that onClickHandler dispatches to other screens, contact sync, a terms request and
 * unregistering. Contact sync takes two steps: synchronizeContacts shows a dialog and asks Utils
 * to load contacts asynchronously, then Utils calls getContacts, which sends them to Server with a
 * SyncContactsHandler that later dismisses the shared pd. UnregisterManager is also used by
 * RegulationActivity.
 */
package norratix.groups_only;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.services.GPS;

public class SettingsActivity extends GPSActivity implements Utils.ContactLoaderCallback
{
	private Spinner deleteOldSpinner = null;
	private ArrayAdapter<String> adapter = null;
	private ToggleButton gpsToggle = null;

	/**
	 * TIME_LABELS and TIME_SECS are parallel arrays indexed by spinner position; for example,
	 * position 2 maps to 2 * 24 * 60 * 60 = 172800 seconds, and position 0 maps to 0.
	 */
	public static final String[] TIME_LABELS = {"nie kasuj", "1 dzie\u0144", "2 dni", "3 dni", "tydzień"};
	public static final long[] TIME_SECS = {0, 24 * 60 * 60, 2 * 24 * 60 * 60, 3 * 24 * 60 * 60, 7 * 24 * 60 * 60};

	/**
	 * Shared dialog field; SyncContactsHandler reaches it directly to dismiss it.
	 */
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		getSupportActionBar().setTitle(R.string.settings_a_title);

		gpsToggle = (ToggleButton)findViewById(R.id.settings_gps_toggle);
		gpsToggle.setChecked(Preferences.getGPSStatus());

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TIME_LABELS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		deleteOldSpinner = (Spinner)findViewById(R.id.settings_delete_old_spinner);
		deleteOldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// For an ArrayAdapter the id equals the position, so it indexes TIME_SECS
				// directly; both the index and the seconds are stored.
				Preferences.setDeleteOldMsgPosAndTime((int)id, TIME_SECS[(int)id]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		deleteOldSpinner.setAdapter(adapter);
		// Restores the stored position after the adapter is set; this can fire onItemSelected,
		// which writes the same values back.
		deleteOldSpinner.setSelection(Preferences.getDeleteOldMsgPos());
	}

	public void onClickHandler(View view)
	{
		switch(view.getId())
		{
			case R.id.settings_synchronize_button:
				synchronizeContacts();
				break;

			case R.id.settings_gps_toggle:
				ToggleButton btn = (ToggleButton)view;
				// The preference is saved before the checks, so turning GPS on is kept even when
				// providers are off; the alerts only inform.
				Preferences.setGPSStatus(btn.isChecked());

				if(btn.isChecked())
				{
					// Both checks can fire: with no provider enabled, the user sees both alerts.
					if(!GPS.areBothProvidersEnabled(this)) GPS.showNoBothProvidersEnabledAlert(this);
					if(!GPS.isAnyProviderEnabled(this)) GPS.showNoGPSAlert(this);
				}
				break;

			case R.id.settings_personal_data_button:
				startActivity(new Intent(this, PersonalDataActivity.class));
				break;

			case R.id.settings_unwanted_button:
				startActivity(new Intent(this, UnwantedUsersActivity.class));
				break;

			case R.id.settings_stats_button:
				startActivity(new Intent(this, TrafficActivity.class));
				break;

			case R.id.settings_about_button:
				startActivity(new Intent(this, AboutActivity.class));
				break;

			case R.id.settings_terms_button:
				Server.getInstance().getTerms(new GetTermsHandler(this));
				// pd is reassigned here, replacing any reference to an earlier dialog.
				pd = ProgressDialog.show(this, getText(R.string.wait), getText(R.string.settings_a_sync_terms));
				break;

			case R.id.settings_unregister_button:
				UnregisterManager.unregister(this);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_back_button:
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void synchronizeContacts()
	{
		// Indeterminate and not cancelable, so it stays up until SyncContactsHandler dismisses it.
		pd = ProgressDialog.show(SettingsActivity.this, getString(R.string.wait), getString(R.string.settings_a_contacts_sync), true, false);
		Utils.getContactsDataAsync(SettingsActivity.this, SettingsActivity.this);
	}

	/**
	 * Utils calls this with the loaded contacts and it forwards them unchanged to the server.
	 */
	public void getContacts(ArrayList<Contact> contacts)
	{
		Server.getInstance().synchronizeContacts(new SyncContactsHandler(this), contacts);
	}

	public static class UnregisterManager
	{
		// asks for confirmation, then opens the unregister page in the browser
		static void unregister(final Activity context)
		{
			new AlertDialog.Builder(context).setTitle(R.string.settings_a_unregister_r_u_sure_title).setMessage(R.string.settings_a_unregister_r_u_sure_message).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Preferences.UserData data = Preferences.getUserData();
					// The link format is filled with the stored phone and the nick encoded as
					// URL-safe Base64.
					String uri = String.format(context.getString(R.string.unregister_link), data.phone, Utils.encodeBase64URLSafe(data.nick));
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
					// The calling activity is finished after the browser intent is sent.
					context.finish();
				}
			}).show();
		}
	}
}
