/*
 * Extends TownAppTest, whose helpers start the app with a town confirmed and drive it by typing,
 * clicking by text, waiting and reading the destination, and walks through each settings section.
 * The private helpers open a row and assert where it led, go back, and test whether a view is
 * shown; confirmBySms acts as the texted user by posting to the fake server's confirm endpoint.
 * Results are checked three ways: on screen, in Realm, and in the server's lists, which are read
 * under its lock.
 */
package pl.norratix.gminformix.startsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.realm.Realm;
import norratix.groups_only.R;
import org.junit.Test;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.data.model.RealmLogicalLocation;
import pl.norratix.gminformix.domain.models.AutoDeleteOption;
import pl.norratix.gminformix.navigation.NewAddresPromptFragment;
import unnamed.AppPreferences;

/** The settings, reached from home with a confirmed town. */
public class SettingsTest extends TownAppTest {

	/**
	 * Starts with the town confirmed, then goes to settings directly through the nav controller
	 * rather than through home's buttons.
	 */
	private void openSettings() {
		startWithTown("Pia", "Piaseczno");
		nav().navigate(R.id.settingsFragment);
		idle();
	}

	/**
	 * Each row click is followed by idle, so the navigation has run before destination is
	 * compared.
	 */
	private void open(int row, int destination) {
		activity.findViewById(row).performClick();
		idle();
		assertEquals(destination, destination());
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}

	/**
	 * A view missing from the current layout counts as not shown rather than failing, which lets
	 * waitFor poll before the screen is built.
	 */
	private boolean shown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	@Test
	public void eachRowOpensItsSection() {
		openSettings();
		// Each pair is a settings row and the screen it must open; the loop goes back after each
		// and checks that settings is current again, so a broken back step fails at the row that
		// caused it.
		int[][] rows = {
				{R.id.settings_economical_delivery, R.id.settingsPhoneNumberFragment},
				{R.id.settings_senders, R.id.settingsSendersFragment},
				{R.id.settings_notifications, R.id.settingsMessagesAndNotificationsFragment},
				{R.id.settings_info, R.id.appInfoFragment},
				{R.id.settings_location, R.id.settingsTownsFragment}};
		for (int[] row : rows) {
			open(row[0], row[1]);
			back();
			assertEquals(R.id.settingsFragment, destination());
		}
	}

	@Test
	public void phoneNumberIsAddedConfirmedByTheServerAndDeleted() throws IOException {
		openSettings();
		open(R.id.settings_economical_delivery, R.id.settingsPhoneNumberFragment);
		// The screen shows one container per number state (inactive, unconfirmed, active), and
		// each step waits for the next one to appear.
		waitFor(() -> shown(R.id.inactive_phone_number_container));
		type(R.id.phone_number_input, "600100200");
		activity.findViewById(R.id.add_phone_number).performClick();
		waitFor(() -> shown(R.id.unconfirmed_phone_number_container));
		confirmBySms(true);
		back();
		// The confirmation went to the server, not through the screen, so the section is left and
		// reopened for the active container to come up.
		open(R.id.settings_economical_delivery, R.id.settingsPhoneNumberFragment);
		waitFor(() -> shown(R.id.active_phone_number_container));
		assertEquals("600100200", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
		activity.findViewById(R.id.delete_phone_number).performClick();
		waitFor(() -> shown(R.id.inactive_phone_number_container));
		// After deletion the server holds no numbers at all.
		synchronized (server) {
			assertEquals(0, server.list("phone_numbers").size());
		}
	}

	@Test
	public void numberWithAWrongCodeIsNotConfirmedAndOfferedAgain() throws IOException {
		openSettings();
		open(R.id.settings_economical_delivery, R.id.settingsPhoneNumberFragment);
		waitFor(() -> shown(R.id.inactive_phone_number_container));
		type(R.id.phone_number_input, "600100200");
		activity.findViewById(R.id.add_phone_number).performClick();
		waitFor(() -> shown(R.id.unconfirmed_phone_number_container));
		// A wrong code leaves the number unconfirmed: on return the screen shows the unconfirmed
		// info together with the input, prefilled with the number so it can be sent again.
		confirmBySms(false);
		back();
		open(R.id.settings_economical_delivery, R.id.settingsPhoneNumberFragment);
		waitFor(() -> shown(R.id.unconfirmed_phone_number_info_container));
		assertTrue(shown(R.id.inactive_phone_number_container));
		assertEquals("600100200", ((TextView) activity.findViewById(R.id.phone_number_input)).getText().toString());
	}

	/** What the SMS's recipient does: sends back the code the server texted (or a wrong one). */
	private void confirmBySms(boolean rightCode) throws IOException {
		String code;
		synchronized (server) {
			// One number was added, so the server's record is the first and only entry; it is read
			// under the lock.
			code = ((JsonObject) server.list("phone_numbers").get(0)).get("code").getAsString();
		}
		// Posts to the fake server directly, not through the app, as form fields phone and code;
		// with rightCode false, "0" is sent in place of the code.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/api/v1/phone_number/confirm").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("phone=600100200&code=" + (rightCode ? code : "0")).getBytes(StandardCharsets.UTF_8));
		}
		// Either way the endpoint answers 200, so the outcome only shows in the app's state
		// afterwards.
		assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
	}

	@Test
	public void sendersAreFilteredAndOpenedPerTown() {
		openSettings();
		open(R.id.settings_senders, R.id.settingsSendersFragment);
		waitFor(() -> find("Urząd Miasta i Gminy Piaseczno") != null);
		// Typing the filter removes the other sender's entry from the list; clicking the one left
		// opens its group selection.
		type(R.id.settings_senders_filter, "odpad");
		assertNull(find("Urząd Miasta i Gminy Piaseczno"));
		click("Odbiór odpadów Piaseczno");
		assertEquals(R.id.groupsSelectionFragment, destination());
		// The click stores the selected sender and town in the application's ComponentManager,
		// where they are read back.
		assertEquals("gok-piaseczno", AndroidApplication.Companion.getComponentManager().getSelectedSender().getSenderId());
		assertEquals("1418044", AndroidApplication.Companion.getComponentManager().getSelectedTown().getTerytId());
	}

	@Test
	public void secondTownIsAddedThroughTheSearch() {
		openSettings();
		open(R.id.settings_location, R.id.settingsTownsFragment);
		open(R.id.settings_towns_add, R.id.townSearchFragment);
		type(R.id.town_search_input, "Pru");
		click("Pruszków");
		// Picking a result leads to confirmation only after loading, so the destination is polled.
		waitFor(() -> destination() == R.id.townConfirmationFragment);
		activity.findViewById(R.id.confirm_location_ok_button).performClick();
		waitFor(() -> destination() == R.id.settingsTownsFragment);
		waitFor(() -> find("Pruszków") != null);
		// The new town is added beside the first, not in its place.
		assertNotNull(find("Piaseczno"));
	}

	@Test
	public void addressIsAddedAndRemoved() {
		openSettings();
		open(R.id.settings_location, R.id.settingsTownsFragment);
		click(activity.getString(R.string.location_settings_add_address));
		assertEquals(R.id.addAddressFragment, destination());
		AutoCompleteTextView street = activity.findViewById(R.id.add_address_street_input);
		type(R.id.add_address_street_input, "Pu");
		// Street suggestions arrive asynchronously; the test waits for exactly one and picks it by
		// calling the listener, since the popup itself is never clicked.
		waitFor(() -> street.getAdapter().getCount() == 1);
		// Null parent and view are passed, so only the position reaches the listener.
		street.getOnItemClickListener().onItemClick(null, null, 0, 0);
		type(R.id.add_address_house, "5");
		activity.findViewById(R.id.add_address_save).performClick();
		waitFor(() -> destination() == R.id.settingsTownsFragment);
		waitFor(() -> find("Puławska 5") != null);
		click(activity.getString(R.string.location_address_remove));
		waitFor(() -> find("Puławska 5") == null);
		// After removal one location remains, both in Realm and on the server, so the removal
		// reached both.
		try (Realm realm = Realm.getDefaultInstance()) {
			assertEquals(1, realm.where(RealmLogicalLocation.class).count());
		}
		synchronized (server) {
			assertEquals(1, server.list("locations").size());
		}
	}

	@Test
	public void messageAndNotificationSettingsAreChangedAndKept() {
		openSettings();
		open(R.id.settings_notifications, R.id.settingsMessagesAndNotificationsFragment);
		activity.findViewById(R.id.settings_auto_delete_week).performClick();
		activity.findViewById(R.id.settings_sound).performClick();
		back();
		// Reopening the section rebinds from what was stored, so the checks show the choices were
		// kept and not just drawn; AppPreferences confirms the stored values.
		open(R.id.settings_notifications, R.id.settingsMessagesAndNotificationsFragment);
		assertTrue(((RadioButton) activity.findViewById(R.id.settings_auto_delete_week)).isChecked());
		assertFalse(((CompoundButton) activity.findViewById(R.id.settings_sound)).isChecked());
		assertEquals(AutoDeleteOption.WEEK, AppPreferences.instance.getAutoDeleteOption());
		assertFalse(AppPreferences.instance.isSoundEnabled());
	}

	@Test
	public void appInfoShowsTheVersionAndOpensTheTerms() {
		openSettings();
		open(R.id.settings_info, R.id.appInfoFragment);
		assertTrue(((TextView) activity.findViewById(R.id.info_copyright)).getText().toString().contains("1.1.5"));
		activity.findViewById(R.id.app_info_terms).performClick();
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		// The terms link is built on the fake server's port, showing the app's base address points
		// at that server in tests.
		assertEquals("http://localhost:" + server.port() + "/regulamin.html", terms.getDataString());
	}

	@Test
	public void addressPromptLeadsToTheAddressOrHome() {
		startWithTown("Pia", "Piaseczno");
		Bundle args = new Bundle();
		// The prompt is given an empty selection and the GOK_REGISTER_SENDER context as its
		// navigation arguments.
		args.putStringArray("selection", new String[0]);
		args.putSerializable("context", NewAddresPromptFragment.Context.GOK_REGISTER_SENDER);
		nav().navigate(R.id.newAddresPromptFragment, args);
		idle();
		open(R.id.location_info_proceed, R.id.addAddressFragment);
		// back returns to the prompt, so the second button is tried on the same screen.
		back();
		open(R.id.location_info_later, R.id.homeFragment);
	}
}
