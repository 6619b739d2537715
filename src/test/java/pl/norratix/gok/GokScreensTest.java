package pl.norratix.gok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norratix.groups_only.R;
import pl.norratix.gminformix.activity.waste.WasteInfoActivity;
import pl.norratix.gminformix.navigation.GokMainFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The GOK module's screens as the user goes through them, from the module's main screen opened for
 * the stored GOK sender, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GokScreensTest extends GokTestBase {

	private void openMain() throws Exception {
		Bundle args = new Bundle();
		// The messageId key is present in the arguments, with a null value.
		args.putString("messageId", null);
		open(R.id.gokMainFragment, args);
		// Waits both for the main fragment to be on top and for its mixed-waste line, since that
		// content arrives from the server after the fragment shows.
		waitFor(() -> top() instanceof GokMainFragment && withText(screen(), "Zmieszane:") != null);
	}

	private void menu(int itemId) {
		// The toolbar is taken from the top fragment's view, so menu acts on whatever screen is
		// current.
		Toolbar toolbar = top().requireView().findViewById(R.id.toolbar);
		// performIdentifierAction runs the item as if it were tapped, with no flags; idle then
		// lets the navigation it starts finish.
		toolbar.getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	@Test
	public void timetableShowsTheAddressesCollectionsAndItsLegend() throws Exception {
		openMain();
		// the next collections of the address's bins (Puławska 10), soonest first
		assertNotNull(withText(screen(), "Puławska 10"));
		// The line shows the soonest mixed collection with its weekday and date, as the server
		// data gives them.
		assertNotNull(withText(screen(), "Zmieszane: wtorek, 2030-12-17"));
		withText(screen(), "Pełny harmonogram").performClick();
		idle();
		assertEquals(R.id.gokTimetableFragment, nav().getCurrentDestination().getId());
		// The timetable content loads after navigation, so the test waits for "Opłaty" before
		// checking the month and the bin names.
		waitFor(() -> withText(screen(), "Opłaty") != null);
		assertNotNull(withText(screen(), "grudzień 2030"));
		assertNotNull(withText(screen(), "Szkło"));

		menu(R.id.action_show_legend);
		assertEquals(R.id.gokLegendFragment, nav().getCurrentDestination().getId());
		waitFor(() -> withText(screen(), "gazety") != null);
		ViewPager pager = top().requireView().findViewById(R.id.viewpager);
		// The legend pager has three pages, the first titled "Papier".
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Papier", pager.getAdapter().getPageTitle(0));
		assertNotNull(withText(screen(), "paragony"));
	}

	@Test
	public void switchingABinsReminderKeepsItOnTheServerAndSetsTheReminder() throws Exception {
		openMain();
		menu(R.id.action_notifications);
		assertEquals(R.id.gokNotificationsFragment, nav().getCurrentDestination().getId());
		waitFor(() -> withText(screen(), "Papier") != null);
		// The switch sits in the same row as the "Papier" label, which is the label's direct
		// parent.
		LinearLayout paperRow = (LinearLayout) withText(screen(), "Papier").getParent();
		SwitchCompat paper = paperRow.findViewById(R.id.notif_switch);
		// The paper reminder starts off, and one click turns it on.
		assertFalse(paper.isChecked());
		paper.performClick();

		activity.onBackPressed();
		waitFor(() -> nav().getCurrentDestination().getId() == R.id.gokMainFragment);
		// The server data is read only after going back to the main screen; index 1 is the
		// schedule for address number 10.
		JsonObject schedule = data("gok_schedules").get(1).getAsJsonObject();
		assertEquals("10", schedule.getAsJsonObject("address").get("number").getAsString());
		// The alarms keep the order mixed, paper, glass, with only paper active and none synced.
		assertEquals("[{\"key\":\"mixed\",\"active\":false,\"synced\":false},{\"key\":\"paper\",\"active\":true,\"synced\":false},"
				+ "{\"key\":\"glass\",\"active\":false,\"synced\":false}]", schedule.get("alarms").toString());
		// The revision stored on the server is expected to be 4 after the change.
		assertEquals(4, data("gok_revisions").get(0).getAsJsonObject().get("revision").getAsInt());
		// reminded the evening before the next paper collection
		assertEquals(1, org.robolectric.Shadows.shadowOf(activity.getSystemService(android.app.AlarmManager.class))
				.getScheduledAlarms().size());
	}

	@Test
	public void requestWithAPointPickedOnTheMapIsSent() throws Exception {
		openMain();
		ViewPager pager = top().requireView().findViewById(R.id.gok_pager);
		// The request topics are on page 1 of the main pager.
		pager.setCurrentItem(1);
		idle();
		withText(screen(), "Dzikie wysypisko").performClick();
		idle();
		assertEquals(R.id.gokRequestFormFragment, nav().getCurrentDestination().getId());

		// gok_pick_point opens the map screen for choosing a point.
		screen().findViewById(R.id.gok_pick_point).performClick();
		idle();
		assertEquals(R.id.selectGeoLocationFragment, nav().getCurrentDestination().getId());
		View map = top().requireView().findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		// A tap is sent as a down and then an up event at the map's centre, 50 ms apart, with no
		// meta state.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Going back returns to the form; by then the map view must be destroyed and the picked
		// point shown to five decimals.
		activity.onBackPressed();
		idle();
		assertEquals(R.id.gokRequestFormFragment, nav().getCurrentDestination().getId());
		assertTrue(((com.mapbox.mapboxsdk.maps.MapView) map).isDestroyed());
		assertNotNull(withText(screen(), "Wskazane miejsce: 52.07000, 21.02000"));

		screen().findViewById(R.id.gok_send).performClick();
		idle();
		assertEquals(0, data("gok_requests").size()); // the description is required
		// The description input is the second child of the row whose first child is the "Opis *"
		// label.
		EditText description = (EditText) ((LinearLayout) withText(screen(), "Opis *").getParent()).getChildAt(1);
		description.setText("Gruz w lesie");
		screen().findViewById(R.id.gok_send).performClick();
		// With a description given, the send reaches the server, carrying topic WILD_DUMP, the
		// point's lat and lng within 1e-6, and the description under fields.
		waitFor(() -> data("gok_requests").size() == 1);
		JsonObject request = data("gok_requests").get(0).getAsJsonObject();
		assertEquals("WILD_DUMP", request.get("topic").getAsString());
		assertEquals(52.07, request.get("lat").getAsDouble(), 1e-6);
		assertEquals(21.02, request.get("lng").getAsDouble(), 1e-6);
		assertEquals("Gruz w lesie", request.getAsJsonObject("fields").get("description").getAsString());
		// After a successful send the app returns to the main screen.
		waitFor(() -> nav().getCurrentDestination().getId() == R.id.gokMainFragment);
	}

	@Test
	public void aBagOrderHasOneBinsListAndTheTabsKeepOneIconEach() throws Exception {
		openMain();
		TabLayout tabs = top().requireView().findViewById(R.id.gok_tabs);
		ViewPager pager = top().requireView().findViewById(R.id.gok_pager);
		// Moves to pages 1, 0 and 1 in turn, so the tab views are updated again after moving away
		// and back.
		for (int item : new int[] { 1, 0, 1 }) {
			pager.setCurrentItem(item);
			idle();
		}
		// After those changes, every tab must have exactly one visible child view.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			ViewGroup tab = tabs.getTabAt(i).view;
			int shown = 0;
			for (int c = 0; c < tab.getChildCount(); c++) if (tab.getChildAt(c).getVisibility() == View.VISIBLE) shown++;
			assertEquals(1, shown);
		}
		withText(screen(), "Zamów worek").performClick();
		idle();
		// The bins list is the second child of the "Pojemniki *" row, and its first CheckBox gets
		// ticked.
		LinearLayout bins = (LinearLayout) ((LinearLayout) withText(screen(), "Pojemniki *").getParent()).getChildAt(1);
		CheckBox bin = (CheckBox) bins.getChildAt(0);
		bin.setChecked(true);
		((EditText) ((LinearLayout) withText(screen(), "Opis *").getParent()).getChildAt(1)).setText("Dwa worki");
		screen().findViewById(R.id.gok_send).performClick();
		waitFor(() -> data("gok_requests").size() == 1);
		JsonObject fields = data("gok_requests").get(0).getAsJsonObject().getAsJsonObject("fields");
		// The bins field holds the ticked checkbox's label, and the location field includes the
		// address Puławska 10.
		assertEquals(bin.getText().toString(), fields.get("bins").getAsString());
		assertTrue(fields.get("location").getAsString().contains("Puławska 10"));
	}

	@Test
	public void readingAMessageShowsItAndMarksItRead() throws Exception {
		openMain();
		ViewPager pager = top().requireView().findViewById(R.id.gok_pager);
		// Messages are on page 2 and load from the server, so the test waits for the title.
		pager.setCurrentItem(2);
		waitFor(() -> withText(screen(), "Zmiana terminu odbioru") != null);
		View item = withText(screen(), "Zmiana terminu odbioru");
		while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
		item.performClick();
		idle();
		assertEquals(R.id.gokMessageDetailsFragment, nav().getCurrentDestination().getId());
		waitFor(() -> withText(screen(), "przesunięty na piątek") != null);
		assertNotNull(withText(screen(), "Urząd Gminy"));
		// Opening the message must mark the first entry of gok_messages as read on the server.
		assertTrue(data("gok_messages").get(0).getAsJsonObject().get("is_read").getAsBoolean());
	}

	@Test
	public void companiesAreRatedWithStars() throws Exception {
		openMain();
		ViewPager pager = top().requireView().findViewById(R.id.gok_pager);
		// Companies are on page 3.
		pager.setCurrentItem(3);
		waitFor(() -> withText(screen(), "Eko-Wywóz") != null);
		LinearLayout company = (LinearLayout) withText(screen(), "Eko-Wywóz").getParent();
		((ViewGroup) company.findViewById(R.id.stars_container)).getChildAt(3).performClick();
		// Waits until the server's rating is no longer JSON null before checking its value.
		waitFor(() -> !data("gok_companies").get(0).getAsJsonObject().get("rating").isJsonNull());
		assertEquals(4, data("gok_companies").get(0).getAsJsonObject().get("rating").getAsInt());
	}

	@Test
	public void legalNotesOpenFromTheirLink() throws Exception {
		// The link carries the sender and town ids as query parameters; the title and the notes
		// come from the server, hence the wait.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("blisko://waste_legals?senderId=" + SENDER + "&townId=1418044"));
		WasteInfoActivity info = Robolectric.buildActivity(WasteInfoActivity.class, link).setup().get();
		waitFor(() -> "Odbiór odpadów Piaseczno".equals(String.valueOf(info.getToolbar().getTitle())));
		// The notes are loaded into the WebView as data, so the last loaded data must contain the
		// operator line.
		assertTrue(shadowOf(info.getWebView()).getLastLoadData().data.contains("Operator: Gmina Piaseczno"));
		// a link with the town id alone opens the screen too
		Intent townLink = new Intent(Intent.ACTION_VIEW, Uri.parse("blisko://waste_legals?townId=1418044"));
		assertFalse(Robolectric.buildActivity(WasteInfoActivity.class, townLink).setup().get().isFinishing());
	}
}
