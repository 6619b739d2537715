/*
 * Checks the first home screen built from the seeded Realm data, and checks that the startup
 * refresh updates stored senders without dropping what the user chose. The calls name
 * HomeTestSupport explicitly, but they are the same inherited helpers and setUp the other home
 * tests use.
 */
package pl.norratix.gminformix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.navigation.HomeFragment;
import pl.norratix.gminformix.navigation.HostActivity;
import stubs.server.StubServer;

public class HomeTest extends HomeTestSupport {

	@Test
	public void homeShowsAPagePerTownWithItsSendersAndUnreadCounts() {
		// Two unread messages for the office in Piaseczno, so its tile's unread counter must read
		// "2".
		HomeTestSupport.addUnreadMessage("m1", "umig-piaseczno", HomeTestSupport.PIASECZNO);
		HomeTestSupport.addUnreadMessage("m2", "umig-piaseczno", HomeTestSupport.PIASECZNO);
		HostActivity activity = HomeTestSupport.startHome();

		assertEquals(R.id.homeFragment, HomeTestSupport.nav(activity).getCurrentDestination().getId());
		HomeFragment home = (HomeFragment) HomeTestSupport.current(activity);
		ViewPager pager = home.requireView().findViewById(R.id.home_pager);
		// One page for each of the two seeded towns.
		assertEquals(2, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		assertNotNull(HomeTestSupport.withText(page, "Piaseczno"));
		View tile = HomeTestSupport.withText(page, "Urząd Miasta i Gminy Piaseczno");
		assertNotNull(tile);
		assertEquals("2", ((android.widget.TextView) ((View) tile.getParent()).findViewById(R.id.sender_unread)).getText().toString());
		// The gok sender is stored but not chosen, so it gets no tile.
		assertNull(HomeTestSupport.withText(page, "Odbiór odpadów Piaseczno"));
	}
	@Test
	public void theStartUpRefreshKeepsTheChosenSenders() throws Exception {
		synchronized (server) {
			// Renames the sender on the server, under its lock, so that a finished refresh shows
			// as the new stored name.
			StubServer.find(server.list("senders"), "sender_id", "umig-piaseczno").addProperty("name", "Urząd Gminy Piaseczno");
		}
		// Runs the startup task directly. waitFor then idles until the renamed sender has been
		// stored.
		pl.norratix.gminformix.AndroidApplication.Companion.getComponentManager().startupTask().execute();
		HomeTestSupport.waitFor(() -> "Urząd Gminy Piaseczno".equals(HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getName()));

		// The seeded choice, with hasSelected set and both groups chosen, must survive the refresh
		// that rewrote the sender.
		assertTrue(HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getHasSelected());
		assertEquals(2, HomeTestSupport.stored(HomeTestSupport.PIASECZNO, "umig-piaseczno").getSelectedCount());
	}
}
