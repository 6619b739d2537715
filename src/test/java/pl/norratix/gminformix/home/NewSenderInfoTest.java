/*
 * Exercises the screen that a new-sender announcement opens, by navigating to it directly with
 * messageId, senderId and townTerytId arguments. The first test puts a sender on the stub server
 * before home starts, adds it with its one group, and checks both Realm and the subscription the
 * server received. The second test removes the app's ComponentManager while the screen is created,
 * expects it to leave for home, and puts the manager back.
 */
package pl.norratix.gminformix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import norratix.groups_only.R;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.di.ComponentManager;
import pl.norratix.gminformix.navigation.HostActivity;

public class NewSenderInfoTest extends HomeTestSupport {

	@Test
	public void theAnnouncedSenderIsAddedWithItsGroups() throws Exception {
		synchronized (server) {
			// The sender exists only on the server, under Piaseczno's TERYT, so the screen has to
			// fetch it. It is added under the server's lock.
			server.list("senders").add(JsonParser.parseString("{\"id\": 9, \"sender_id\": \"osp-piaseczno\", \"teryt\": \"1418044\","
					+ " \"name\": \"OSP Piaseczno\", \"kind\": \"REGULAR\", \"is_active\": true, \"description\": \"Straż pożarna\","
					+ " \"order\": 9, \"groups\": [{\"id\": \"g9\", \"name\": \"Alarmy\", \"consents\": []}]}"));
		}
		HostActivity activity = startHome();
		Bundle args = new Bundle();
		args.putString("messageId", "m9");
		args.putString("senderId", "osp-piaseczno");
		args.putString("townTerytId", "1418044");
		nav(activity).navigate(R.id.newSenderInfoFragment, args);
		// Waits for the fetched name to appear, then checks that the town's name is shown as its
		// own exact text.
		waitFor(() -> withText(activity.getWindow().getDecorView(), "OSP Piaseczno") != null);
		assertTrue(withText(activity.getWindow().getDecorView(), "Piaseczno") != null);

		// The add button leads to group selection. Saving there leads on to the add-sender screen,
		// as asserted below.
		activity.findViewById(R.id.new_sender_add_button).performClick();
		idle();
		assertEquals(R.id.groupsSelectionFragment, nav(activity).getCurrentDestination().getId());
		click(activity, "Alarmy");
		activity.findViewById(R.id.groups_save).performClick();
		idle();

		RealmSender added = stored(PIASECZNO, "osp-piaseczno");
		assertTrue(added.getHasSelected());
		JsonArray groups = awaitSubscription(server, "osp-piaseczno").getAsJsonArray("groups");
		// The group clicked, g9, is the first entry of the groups the server received.
		assertEquals("g9", groups.get(0).getAsString());
		assertEquals(R.id.addSenderFragment, nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void withoutTheAppsComponentsTheScreenLeavesAtOnce() {
		HostActivity activity = startHome();
		// Kept so it can be put back, since the static component manager is shared by every
		// screen.
		ComponentManager components = AndroidApplication.Companion.getComponentManager();
		AndroidApplication.Companion.setComponentManager(null);
		Bundle args = new Bundle();
		args.putString("messageId", "m9");
		args.putString("senderId", "osp-piaseczno");
		args.putString("townTerytId", "1418044");
		nav(activity).navigate(R.id.newSenderInfoFragment, args);
		// The screen is created (and leaves) without them; home, shown again, has them back.
		current(activity).getParentFragmentManager().executePendingTransactions();
		// Restored before idle(), so home, shown again, finds the manager.
		AndroidApplication.Companion.setComponentManager(components);
		idle();
		assertEquals(R.id.homeFragment, nav(activity).getCurrentDestination().getId());
	}
}
