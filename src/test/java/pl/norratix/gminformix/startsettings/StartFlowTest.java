/*
 * Drives HostActivity through the start flow under Robolectric. Each test first sets the intro
 * flag and the accepted terms version through pastIntro or startWithTown, then launches the app
 * and acts on views found by id or by their shown text. Results are checked on the navigation
 * destination, on Realm rows and on what the StubServer recorded. Steps that need a server answer
 * go through waitFor, because answers arrive asynchronously. Some tests stop the server partway
 * through to check the cached search and the no-internet message.
 */
package pl.norratix.gminformix.startsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;
import norratix.groups_only.R;
import org.junit.Test;
import stubs.server.StubServer;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmSender;
import unnamed.AppPreferences;

/** The start flow after the intro: town search, confirmation, unsupported town, new terms. */
public class StartFlowTest extends TownAppTest {

	@Test
	public void typedNameFindsTownsOnTheServerAndPickingOneAsksToConfirmIt() {
		// Accepting the current TERMS_VERSION keeps the new-terms screen away, so launch lands on
		// the town search.
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		assertEquals(R.id.townSearchFragment, destination());
		// "Pia" is only a prefix; click waits until a shown view reads exactly "Piaseczno" and
		// then taps it or its first clickable parent.
		type(R.id.town_search_input, "Pia");
		click("Piaseczno");
		// The confirmation screen appears only after the server answers, so a single idle would
		// not be enough here.
		waitFor(() -> destination() == R.id.townConfirmationFragment);
		assertEquals("Piaseczno", ((TextView) activity.findViewById(R.id.confirm_location_name)).getText().toString());
	}

	@Test
	public void confirmedTownIsKeptWithItsSendersAndTheNextStartGoesHome() {
		// startWithTown returns only once home is reached, so the confirmed town and its senders
		// are already stored in Realm.
		startWithTown("Pia", "Piaseczno");
		try (Realm realm = Realm.getDefaultInstance()) {
			RealmLocation location = realm.where(RealmLocation.class).findFirst();
			// The stored town's numeric id and its teryt string carry the same digits, 1418044.
			assertEquals(1418044L, location.getTown().getId());
			assertEquals("1418044", location.getTownTerytId());
			// The number of senders stored for town 1418044 must equal the number of server
			// senders with that teryt, so all of that town's senders are kept.
			assertEquals(StubServer.where(server.list("senders"), "teryt", "1418044").size(),
					realm.where(RealmSender.class).equalTo("townId", 1418044L).count());
		}
		synchronized (server) {
			// Confirming the town must have posted exactly one location to the server.
			assertEquals(1, server.list("locations").size());
		}
		// With a town stored, a second launch skips the search and goes straight to home.
		launch();
		assertEquals(R.id.homeFragment, destination());
	}

	@Test
	public void townWithoutSendersIsUnsupportedAndLeadsBackToTheSearch() {
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		type(R.id.town_search_input, "Pra");
		click("Prażmów");
		// The test expects Prażmów to lead to the unsupported-town screen rather than to the
		// confirmation.
		waitFor(() -> destination() == R.id.unsupportedTownFragment);
		// find returns the first visible TextView whose text matches exactly, so the equality
		// proves that the name label itself shows the town.
		assertEquals(activity.findViewById(R.id.no_senders_town_name), find("Prażmów"));
		activity.findViewById(R.id.no_sender_new_localization).performClick();
		// performClick only queues the navigation; idle runs the main looper so the destination is
		// current before the assert.
		idle();
		assertEquals(R.id.townSearchFragment, destination());
	}

	@Test
	public void changingTheTownGoesBackToTheSearch() {
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		type(R.id.town_search_input, "Pru");
		click("Pruszków");
		waitFor(() -> destination() == R.id.townConfirmationFragment);
		activity.findViewById(R.id.confirm_location_change_location_button).performClick();
		idle();
		assertEquals(R.id.townSearchFragment, destination());
	}

	@Test
	public void aSearchDoneBeforeIsAnsweredFromTheCacheWithoutTheServer() {
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		type(R.id.town_search_input, "Pia");
		// The first search must reach the server and show its result before the server stops, so
		// that the answer has been cached.
		waitFor(() -> find("Piaseczno") != null);
		server.stop();
		type(R.id.town_search_input, "");
		// The input goes empty and then back to "Pia"; with the server stopped, the result can
		// only come from the cache.
		type(R.id.town_search_input, "Pia");
		// There is no waitFor here, so the cached result must show as soon as the looper idles.
		assertNotNull(find("Piaseczno"));
	}

	@Test
	public void confirmingWithoutTheServerTellsSoAndLetsTryAgain() {
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		type(R.id.town_search_input, "Pia");
		click("Piaseczno");
		waitFor(() -> destination() == R.id.townConfirmationFragment);
		// The server stops only after the confirmation screen is up, so only the confirm request
		// fails.
		server.stop();
		View ok = activity.findViewById(R.id.confirm_location_ok_button);
		ok.performClick();
		waitFor(() -> find(activity.getString(R.string.no_internet)) != null);
		// After the failure the OK button is still enabled and the screen stays, so the user can
		// tap again.
		assertTrue(ok.isEnabled());
		assertEquals(R.id.townConfirmationFragment, destination());
	}

	@Test
	public void changedTermsAreAskedAgainAndAcceptingThemGoesHome() {
		startWithTown("Pia", "Piaseczno");
		// Lowering the accepted version by one makes the stored acceptance older than
		// TERMS_VERSION, which sends the next launch to the new-terms screen.
		AppPreferences.instance.setAcceptedTermsVersion(AppPreferences.TERMS_VERSION - 1);
		launch();
		assertEquals(R.id.newTermsFragment, destination());
		// The link to the terms follows the server setting.
		CharSequence info = ((TextView) activity.findViewById(R.id.terms_info_message)).getText();
		// The first URLSpan in the message uses the port of the server_url preference written in
		// setUp.
		assertEquals("http://localhost:" + server.port() + "/regulamin.html",
				((Spanned) info).getSpans(0, info.length(), URLSpan.class)[0].getURL());
		// Tapping accept_disabled before the checkbox is ticked must leave the accepted version
		// unchanged.
		activity.findViewById(R.id.accept_disabled).performClick();
		assertEquals(AppPreferences.TERMS_VERSION - 1, AppPreferences.instance.getAcceptedTermsVersion());
		// Only after the checkbox is ticked does the accept view store TERMS_VERSION and move to
		// home.
		activity.findViewById(R.id.terms_checkbox).performClick();
		activity.findViewById(R.id.accept).performClick();
		idle();
		assertEquals(AppPreferences.TERMS_VERSION, AppPreferences.instance.getAcceptedTermsVersion());
		assertEquals(R.id.homeFragment, destination());
	}

	@Test
	public void resigningFromTheNewTermsClosesTheApp() {
		// The intro is done but the accepted terms are one version behind, so the launch opens the
		// new-terms screen, where resign is.
		pastIntro(AppPreferences.TERMS_VERSION - 1);
		launch();
		activity.findViewById(R.id.resign).performClick();
		assertTrue(activity.isFinishing());
		// Resigning closes the activity without recording the current terms version.
		assertFalse(AppPreferences.instance.getAcceptedTermsVersion() == AppPreferences.TERMS_VERSION);
	}
}
