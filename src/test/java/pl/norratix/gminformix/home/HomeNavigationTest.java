/*
 * Checks where each control on home leads by clicking it and reading the navigation controller's
 * current destination. Some tests also read what the drawer's town list or the group-selection
 * status shows. Each test starts from a new home built over the towns HomeTestSupport seeds.
 * Changes to Realm are made in a transaction followed by idle(), so the pages are redrawn before
 * the clicks.
 */
package pl.norratix.gminformix.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import io.realm.Realm;
import norratix.groups_only.R;
import pl.norratix.gminformix.ServerTestSupport;
import pl.norratix.gminformix.data.model.RealmLong;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.navigation.TownSearchFragment;
import pl.norratix.gminformix.navigation.TownSearchFragmentArgs;

/** Where home's side menu and the town pages' tiles lead. */
public class HomeNavigationTest extends HomeTestSupport {
	private HostActivity activity;

	@Before
	public void open() {
		activity = startHome();
	}

	/**
	 * Clicks the view with this id on the activity, lets 100 ms of main-looper work run, and
	 * returns the id of the destination the click led to.
	 */
	private int afterClickOn(int id) {
		activity.findViewById(id).performClick();
		idle();
		return nav(activity).getCurrentDestination().getId();
	}

	@Test
	public void addingATownOpensTheTownSearchInTheHomeContext() {
		assertEquals(R.id.townSearchFragment, afterClickOn(R.id.home_add_location));
		// The search screen also gets a context argument, which must be MAIN_MENU when it is
		// opened from home.
		assertEquals(TownSearchFragment.Context.MAIN_MENU, TownSearchFragmentArgs.fromBundle(current(activity).requireArguments()).getContext());
	}

	@Test
	public void theInboxOpens() {
		assertEquals(R.id.appInboxFragment, afterClickOn(R.id.home_inbox));
	}

	@Test
	public void theNotificationsOpen() {
		assertEquals(R.id.appNotificationsFragment, afterClickOn(R.id.home_notifications));
	}

	@Test
	public void theSettingsOpen() {
		assertEquals(R.id.settingsFragment, afterClickOn(R.id.home_settings));
	}

	@Test
	public void openingTheSideMenuCountsEachTownsUnreadMessages() throws Exception {
		// One unread message for Pruszków, the second seeded town, so its drawer row at index 1
		// must show "1".
		addUnreadMessage("m1", "um-pruszkow", PRUSZKOW);
		// The pool threads alive before the drawer opens. The test ends only once no thread
		// outside this set is left.
		Set<Thread> before = ServerTestSupport.pools();
		((DrawerLayout) activity.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.START, false);
		RecyclerView towns = activity.findViewById(R.id.home_locations);
		waitFor(() -> "1".contentEquals(((TextView) towns.getChildAt(1).findViewById(R.id.location_counter)).getText()));
		// the sync's thread ends with it
		waitFor(() -> before.containsAll(ServerTestSupport.pools()));
	}

	@Test
	public void choosingATownInTheSideMenuShowsItsPage() {
		RecyclerView towns = activity.findViewById(R.id.home_locations);
		((android.view.View) withText(towns, "Pruszków").getParent()).performClick();
		idle();
		// Pruszków is the second seeded town, so its page is item 1 of the pager.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.home_pager)).getCurrentItem());
	}

	@Test
	public void aTileOpensItsSenderByKind() {
		click(activity, "Urząd Miasta i Gminy Piaseczno");
		assertEquals(R.id.senderDetailsFragment, nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void aGokTileOpensTheWasteModule() {
		try (Realm realm = Realm.getDefaultInstance()) {
			// The gok sender is stored but not chosen by the seed, so its tile shows only once
			// hasSelected is set and idle() has redrawn the page.
			realm.executeTransaction(r -> r.where(RealmSender.class).equalTo("senderId", "gok-piaseczno").findFirst().setHasSelected(true));
		}
		idle();
		click(activity, "Odbiór odpadów Piaseczno");
		assertEquals(R.id.gokMainFragment, nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void editingASenderOpensItsGroups() {
		// Opens group selection for the seeded first sender, all of whose groups seedTowns chose,
		// so the status reads "Wybrano 2 z 2".
		clickOnTile(townPage(activity, "Piaseczno"), "Urząd Miasta i Gminy Piaseczno", R.id.sender_edit);
		assertEquals(R.id.groupsSelectionFragment, nav(activity).getCurrentDestination().getId());
		assertEquals("Wybrano 2 z 2", ((TextView) activity.findViewById(R.id.groups_status)).getText().toString());
	}
	@Test
	public void aGroupAskingForConsentsIsChosenOnlyOnceTheyAreGiven() {
		try (Realm realm = Realm.getDefaultInstance()) {
			// Gives the sender's first group a consent with id 7, which the preferences do not yet
			// record.
			realm.executeTransaction(r -> r.where(RealmSender.class).equalTo("senderId", "umig-piaseczno").findFirst()
					.getGroups().get(0).getConsents().add(new RealmLong(7)));
		}
		idle();
		clickOnTile(townPage(activity, "Piaseczno"), "Urząd Miasta i Gminy Piaseczno", R.id.sender_edit);
		// The first click takes the chosen group off. The second click fails to put it back while
		// consent 7 is missing, so one group of the two stays chosen.
		click(activity, "Komunikaty urzędu");
		click(activity, "Komunikaty urzędu");
		assertEquals("Wybrano 1 z 2", ((TextView) activity.findViewById(R.id.groups_status)).getText().toString());

		// With the preference consent_7 set to 1, the third click chooses the group again.
		unnamed.AppPreferences.instance.putInt("consent_7", 1);
		click(activity, "Komunikaty urzędu");
		assertEquals("Wybrano 2 z 2", ((TextView) activity.findViewById(R.id.groups_status)).getText().toString());
	}
}
