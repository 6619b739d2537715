/*
 * Walks through the registration screens one at a time. Each test opens a single activity, either
 * from a blank state or with Preferences set by hand, then checks the Intent that screen starts
 * and what it stored locally or on the server.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, registration in three steps, terms, SMS confirmation and the account's setup. */
public class RegistrationTest extends GroupsTest {
	@Test
	public void splashSendsANewUserToRegistration() {
		SplashActivity splash = open(SplashActivity.class);
		// With no user stored, the splash screen starts registration and finishes itself.
		assertEquals(RegisterActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registerTakesPhoneAndNickToTheTerms() {
		RegisterActivity a = open(RegisterActivity.class);
		((EditText) a.findViewById(R.id.phone_number_text)).setText("600 100 500");
		((EditText) a.findViewById(R.id.nick_edittext)).setText("Marzenka");
		click(a, R.id.register_button);
		Intent next = started(a);
		assertEquals(RegulationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("view_context", 0));
		// The typed 600 100 500 is stored as 48600100500: spaces dropped and 48 put in front.
		assertEquals("48600100500", Preferences.getUserData().phone);
	}

	@Test
	public void termsAcceptedLeadToTheSecondStep() {
		// Passes the same view_context value the register screen sends.
		RegulationActivity a = open(RegulationActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegulationActivity.class).putExtra("view_context", 1));
		((android.widget.CheckBox) a.findViewById(R.id.regulations_accept)).setChecked(true);
		click(a, R.id.regulations_button_accept);
		assertEquals(RegisterActivityPart2.class.getName(), started(a).getComponent().getClassName());
		assertTrue(Preferences.getRegulationsAccepted());
	}

	@Test
	public void secondStepRegistersThePhone() {
		Preferences.UserData d = new Preferences.UserData();
		d.nick = "Marzenka";
		d.phone = "48600100500";
		Preferences.setUserData(d);
		// The second step reads the nick and phone from Preferences, set above.
		RegisterActivityPart2 a = open(RegisterActivityPart2.class);
		((android.widget.CheckBox) a.findViewById(R.id.register2_a_processing)).setChecked(true);
		click(a, R.id.register2_a_button);
		assertEquals(RegisterWaitActivity.class.getName(), started(a).getComponent().getClassName());
		// The user created on the server has the id the app stored after registering.
		assertEquals("Marzenka", user(Preferences.getUserId()).get("nick").getAsString());
		assertTrue(Preferences.hasProcessingAllowed());
	}

	@Test
	public void confirmedPhoneSetsUpTheAccount() {
		phoneBook();
		login();
		// The contact id is cleared, so the refresh has to fetch it again, and it comes back as
		// c1.
		Preferences.setUserContactId("");
		RegisterWaitActivity a = open(RegisterWaitActivity.class);
		click(a, R.id.refresh);
		assertEquals(GroupsActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("c1", Preferences.getUserContactId());
		// The same refresh also fills the local groups and contacts tables.
		assertEquals("Ogłoszenia gminy", new norratix.groups_only.database.managers.GroupManager(a).getTableObject("PIA01").name);
		assertEquals("Ola", new norratix.groups_only.database.managers.ContactManager(a).getTableObject("c2").name);
		assertEquals("Piotr", new norratix.groups_only.database.managers.ContactManager(a).getTableObject("c3").name);
	}
}
