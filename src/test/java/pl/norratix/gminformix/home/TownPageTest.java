/*
 * Drives the buttons on the office's tile on the Piaseczno page of home: the notifications toggle,
 * and deletion through its confirmation dialog. Each action is checked in the stored sender;
 * deletion is also checked in the subscription the app sends to the stub server. The page is
 * looked up again after every change instead of being kept in a field.
 */
package pl.norratix.gminformix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.NotificationLevel;
import pl.norratix.gminformix.navigation.HostActivity;
import stubs.server.StubServer;

public class TownPageTest extends HomeTestSupport {
	private static final String OFFICE = "Urząd Miasta i Gminy Piaseczno";
	private HostActivity activity;

	@Before
	public void open() {
		activity = HomeTestSupport.startHome();
	}

	/** The page is made anew when the stored data change. */
	private Fragment page() {
		return HomeTestSupport.townPage(activity, "Piaseczno");
	}

	@Test
	public void notificationsAreSwitchedOffAndOn() {
		// One click from the seeded state stores OFF for the office. The same button then reads
		// "Włącz powiadomienia".
		HomeTestSupport.clickOnTile(page(), OFFICE, R.id.sender_notifications);
		assertEquals(NotificationLevel.OFF.getLvl(), HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getNotifications());
		TextView button = ((android.view.View) HomeTestSupport.withText(page().requireView(), OFFICE).getParent()).findViewById(R.id.sender_notifications);
		assertEquals("Włącz powiadomienia", button.getText().toString());

		// A second click stores VERBOSE.
		HomeTestSupport.clickOnTile(page(), OFFICE, R.id.sender_notifications);
		assertEquals(NotificationLevel.VERBOSE.getLvl(), HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getNotifications());
	}

	@Test
	public void deletingASenderAfterConfirmationRemovesItFromThePageAndTheServer() throws Exception {
		HomeTestSupport.clickOnTile(page(), OFFICE, R.id.sender_delete);
		// The dialog is a child fragment of the page, tagged "tag:deleteSender". Its positive
		// button confirms the deletion.
		DialogFragment dialog = (DialogFragment) page().getChildFragmentManager().findFragmentByTag("tag:deleteSender");
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HomeTestSupport.idle();

		assertFalse(HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getHasSelected());
		// The tile is gone from a page looked up afresh after the deletion.
		assertNull(HomeTestSupport.withText(page().requireView(), OFFICE));
		JsonObject subscription = HomeTestSupport.awaitSubscription(server, "umig-piaseczno");
		// The deletion reaches the server as a subscription with no groups.
		assertEquals(0, subscription.getAsJsonArray("groups").size());
	}
}
