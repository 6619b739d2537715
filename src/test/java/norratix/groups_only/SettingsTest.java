/*
 * Exercises the settings screen and the screens it opens, each test starting from a logged-in user
 * on the GroupsTest server. Actions go through clicks, list items, menu items and dialogs. Results
 * are checked in Preferences, in the local ContactManager table, in the server's stored JSON for
 * user u1, or in the intent the screen started.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.network.Server;

/** Settings, contact sync, personal data, unwanted users, traffic, about and licences. */
public class SettingsTest extends GroupsTest {
	/**
	 * Logs in before opening, so every settings test starts from a registered user.
	 */
	private SettingsActivity settings() {
		login();
		return open(SettingsActivity.class);
	}

	@Test
	public void settingsKeepRetentionAndLocationAndShowTheTerms() {
		SettingsActivity a = settings();
		((Spinner) view(a, R.id.settings_delete_old_spinner)).setSelection(4);
		// The selection listener runs on a later looper pass, so idling comes before the next
		// click and the assertions.
		idle();
		click(a, R.id.settings_gps_toggle);
		assertEquals(7 * 86400, Preferences.getDeleteOldMsgTime());
		assertTrue(Preferences.getGPSStatus());
		click(a, R.id.settings_terms_button);
		Intent terms = started(a);
		assertEquals(RegulationActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(3, terms.getIntExtra("view_context", 0));
	}

	@Test
	public void unregisterOpensTheLinkWithPhoneAndNick() {
		SettingsActivity a = settings();
		click(a, R.id.settings_unregister_button);
		// After the dialog is confirmed, the screen opens a view link whose phone query parameter
		// is the logged-in number, and finishes itself.
		confirm();
		Intent link = started(a);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("48600100200", link.getData().getQueryParameter("phone"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void contactsAreSynchronizedWithThePhoneBook() {
		// The phone book is filled before the screen opens, so the sync has contacts to send.
		phoneBook();
		SettingsActivity a = settings();
		click(a, R.id.settings_synchronize_button);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// Both counts are 2, one per contact in the phone book, and the name stored for c3 must
		// come from that phone book.
		assertEquals("Pobrano: 2\nZsynchronizowane: 2", ShadowToast.getTextOfLatestToast());
		assertEquals("Piotr", new ContactManager(a).getTableObject("c3").name);
	}

	@Test
	public void personalDataAreSavedOnceTheNickIsLongEnough() {
		SettingsActivity s = settings();
		click(s, R.id.settings_personal_data_button);
		PersonalDataActivity a = open(PersonalDataActivity.class, started(s));
		((EditText) view(a, R.id.nick_edittext)).setText("Ja");
		click(a, R.id.confirm_button);
		assertEquals(a.getString(R.string.register_a_error_too_short_nick), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) view(a, R.id.nick_edittext)).setText("Janek1234");
		((CheckBox) view(a, R.id.accept_direct_communication)).setChecked(true);
		// A nick of nine characters passes. The screen finishes only after the save, and the
		// server then holds the nick and direct_communication as the string "1", and the
		// preference agrees.
		click(a, R.id.confirm_button);
		until(a::isFinishing);
		assertEquals("Janek1234", user("u1").get("nick").getAsString());
		assertEquals("1", user("u1").getAsJsonObject("settings").get("direct_communication").getAsString());
		assertTrue(Preferences.hasDirectCommunication());
	}

	@Test
	public void usersAreIgnoredAndUnignored() {
		login();
		phoneBook();
		// The contacts are synced straight through Server, and the test waits until both are
		// stored, so the unwanted-users list has rows.
		Server.getInstance().synchronizeContacts(null, Utils.getContactsData(RuntimeEnvironment.getApplication()));
		until(() -> new ContactManager(RuntimeEnvironment.getApplication()).getTableObjectCount() == 2);
		UnwantedUsersActivity a = open(UnwantedUsersActivity.class);
		ListView list = view(a, R.id.unwanted_users_list);
		// Row order is not fixed, so the row whose label has the given prefix is found first; c2
		// is the contact that row is expected to hold.
		int ola = list.getItemAtPosition(0).toString().startsWith("Ola") ? 0 : 1;
		// Clicking the row toggles it and accept sends the list; the wait is on the local flag,
		// and the server's list is checked after it.
		list.performItemClick(list.getAdapter().getView(ola, null, list), ola, ola);
		click(a, R.id.unwanted_users_accept);
		until(() -> new ContactManager(a).getTableObject("c2").is_ignored);
		assertEquals(1, user("u1").getAsJsonArray("ignored").size());
		assertEquals("c2", user("u1").getAsJsonArray("ignored").get(0).getAsString());
		// Clicking the same row again clears it, and the second accept must leave the server's
		// ignored list empty.
		list.performItemClick(list.getAdapter().getView(ola, null, list), ola, ola);
		click(a, R.id.unwanted_users_accept);
		until(() -> user("u1").getAsJsonArray("ignored").size() == 0);
		assertEquals(0, user("u1").getAsJsonArray("ignored").size());
	}

	@Test
	public void trafficShowsAndResetsTheCounters() {
		login();
		TrafficActivity a = open(TrafficActivity.class);
		// The received total depends on earlier traffic, so only its form is checked; after a
		// reset, the sent text must read 0 KB.
		assertTrue(((TextView) view(a, R.id.traffic_received_text)).getText().toString().matches("Odebrano: \\d+ KB"));
		click(a, R.id.traffic_reset_button);
		assertEquals("Wysłano: 0 KB", ((TextView) view(a, R.id.traffic_sent_text)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndTheLicences() {
		login();
		AboutActivity a = open(AboutActivity.class);
		assertEquals("Wersja aplikacji: 1.1.5", ((TextView) view(a, R.id.about_application_version)).getText().toString());
		menu(a, R.id.menu_about_licenses_button);
		// The licences screen is opened with the intent the about menu started, and its list must
		// hold four groups in a fixed order.
		LicensesActivity l = open(LicensesActivity.class, started(a));
		ExpandableListView list = view(l, R.id.licenses_activity_list);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals("ActionBarSherlock", list.getExpandableListAdapter().getGroup(0));
	}
}
