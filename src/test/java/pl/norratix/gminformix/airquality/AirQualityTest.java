/*
 * Exercises the air-quality and allergy screens on top of TownAppTest. Before each test, the
 * senders for the town are fetched from the server and stored in Realm. The two senders under test
 * have their first group selected, and the app is launched past the intro to home. Tests tap by
 * visible text, wait for navigation destinations and assert texts, colours and legend pages. Some
 * first edit the server's JSON under its lock to change what the app receives.
 */
package pl.norratix.gminformix.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import io.realm.Realm;
import io.realm.RealmList;
import norratix.groups_only.R;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmTown;
import pl.norratix.gminformix.data.model.Sender;
import pl.norratix.gminformix.startsettings.TownAppTest;
import pl.norratix.gminformix.traits.ISendersHandler;
import stubs.server.StubServer;
import unnamed.AppPreferences;
import unnamed.StartupHooks;

/**
 * Piaseczno with its air-quality and allergy senders chosen, as the app stores them, and the app
 * started on home; the server stand-in holds the stations and the forecast.
 */
public class AirQualityTest extends TownAppTest {
	/**
	 * The town's code, used both as the RealmTown id and as the teryt query parameter.
	 */
	private static final long PIASECZNO = 1418044L;

	@Before
	public void seedTown() throws Exception {
		// The two features' own Realms are deleted, so stations or forecasts kept by an earlier
		// test cannot appear.
		Realm.deleteRealm(StartupHooks.INSTANCE.getAirQualityConfiguration());
		Realm.deleteRealm(StartupHooks.INSTANCE.getAllergyConfiguration());
		Sender[] senders;
		// The senders are read from the running server over HTTP and parsed with Gson into the
		// app's Sender type, so the stored rows match the server's data.
		try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:" + server.port()
				+ "/api/v1/senders?teryt=" + PIASECZNO).openStream(), StandardCharsets.UTF_8)) {
			senders = new Gson().fromJson(in, Sender[].class);
		}
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				r.insert(new RealmLocation(1, new RealmTown(PIASECZNO, "powiat piaseczyński", "Piaseczno", false, 1, ""), new RealmList<>()));
				new ISendersHandler().insertSenders(r, PIASECZNO, Arrays.asList(senders));
				// Selecting the first group and setting both counters is how these two senders are
				// made chosen, so home shows them to tap.
				for (RealmSender sender : r.where(RealmSender.class).in("senderId", new String[] { "gios-piaseczno", "alergie-piaseczno" }).findAll()) {
					sender.getGroups().get(0).setSelected(true);
					sender.setSelectedCount(1);
					sender.setHasSelected(true);
				}
			});
		}
		// A phone starts the providers of the app's libraries: Picasso's gives it the context.
		Robolectric.setupContentProvider(PicassoProvider.class, "norratix.groups_only.com.squareup.picasso");
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		// Every test begins on home, after the screen has been laid out.
		at(R.id.homeFragment);
	}

	/** Waits for the destination, then for its screen to be shown. */
	private void at(int destination) {
		// Idling after the destination changes lets the new fragment create its views before tests
		// look them up.
		waitFor(() -> destination() == destination);
		idle();
	}

	private Fragment current() {
		// The nav host's primary navigation fragment is the screen being shown, so toolbar lookups
		// follow navigation.
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
	}

	private Toolbar toolbar() {
		return current().requireView().findViewById(R.id.toolbar);
	}

	private void tapUp() {
		// The toolbar's navigation button is its ImageButton child; clicking it goes up.
		for (int i = 0; i < toolbar().getChildCount(); i++) {
			if (toolbar().getChildAt(i) instanceof ImageButton) toolbar().getChildAt(i).performClick();
		}
		idle();
	}

	private void openStation() {
		click("Jakość powietrza Piaseczno");
		click("Piaseczno, ul. Jeziorna");
		at(R.id.airQualityDetailsFragment);
	}

	@Test
	public void airQualitySenderShowsItsStationsWithTheirStatus() {
		click("Jakość powietrza Piaseczno");
		assertEquals(R.id.airQualityMainFragment, destination());
		// The stations arrive asynchronously, so the test waits for the second station's name
		// before checking the status labels.
		waitFor(() -> find("Piaseczno, ul. Kusocińskiego") != null);
		assertNotNull(find("Dobry"));
		assertNotNull(find("Dostateczny"));
		assertEquals("Jakość powietrza Piaseczno", toolbar().getTitle().toString());
	}

	@Test
	public void stationShowsItsStatusAndFactors() {
		openStation();
		assertEquals("Piaseczno, ul. Jeziorna", toolbar().getTitle().toString());
		assertNotNull(find("Dostateczny"));
		// The info container's background must be the sufficient-level colour, matching the
		// Dostateczny label.
		assertEquals(ContextCompat.getColor(activity, R.color.aq_sufficient),
				((ColorDrawable) activity.findViewById(R.id.info_container).getBackground()).getColor());
		assertNotNull(find("PM10"));
		assertNotNull(find("PM2,5"));
		assertNotNull(find("SO2"));
		// The three listed factors must appear and NO2 must not, so only this station's factors
		// are shown.
		assertNull(find("NO2"));
	}

	@Test
	public void factorOpensTheLegendAtIt() {
		openStation();
		click("PM2,5");
		at(R.id.airQualityLegend);
		ViewPager pager = activity.findViewById(R.id.legend_pager);
		// The legend has 8 pages, and tapping PM2,5 must open page 2, whose range text is checked
		// next.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(find("13–35 µg/m³"));
		// Going up from the legend must return to the station details.
		tapUp();
		at(R.id.airQualityDetailsFragment);
	}

	@Test
	public void legendItemOpensTheLegendAtTheStationsFirstFactor() {
		openStation();
		toolbar().getMenu().performIdentifierAction(R.id.action_legend, 0);
		at(R.id.airQualityLegend);
		// From the menu item the legend opens at page 1, which the test's name says is the
		// station's first factor.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.legend_pager)).getCurrentItem());
		assertNotNull(find("0–20 µg/m³"));
	}

	@Test
	public void withoutTheServersAnswerTheKeptStationsShowWithTheNoConnectionNotice() {
		click("Jakość powietrza Piaseczno");
		waitFor(() -> find("Piaseczno, ul. Jeziorna") != null);
		activity.onBackPressed();
		at(R.id.homeFragment);
		// Removing the sender under the server's lock makes the second visit's request fail, while
		// the stations kept from the first visit must still show beside the no-internet notice.
		synchronized (server) {
			server.data().getAsJsonArray("senders").remove(StubServer.find(server.list("senders"), "sender_id", "gios-piaseczno"));
		}
		click("Jakość powietrza Piaseczno");
		waitFor(() -> find(activity.getString(R.string.no_internet)) != null);
		assertNotNull(find("Piaseczno, ul. Jeziorna"));
		assertNotNull(find("Piaseczno, ul. Kusocińskiego"));
	}

	@Test
	public void allergySenderShowsItsForecast() {
		click("Alergie Piaseczno");
		assertEquals(R.id.allergyMainFragment, destination());
		waitFor(() -> find("Mazowsze, 15.05.2024") != null);
		assertNotNull(find("Najwyższe stężenie: wysokie"));
		// The row is the parent of the allergen's name, so its level and change views are looked
		// up inside that row.
		View birch = (View) find("Brzoza").getParent();
		assertEquals("wysokie", ((android.widget.TextView) birch.findViewById(R.id.allergen_level)).getText().toString());
		assertEquals("↑ wzrost", ((android.widget.TextView) birch.findViewById(R.id.allergen_change)).getText().toString());
		assertNotNull(find("↓ spadek"));
	}

	@Test
	public void allergenTheAppDoesNotKnowIsLeftOut() {
		// An allergen with code PINE is added to the first forecast. Since it must be left out,
		// the highest level stays "wysokie" and no "bardzo wysokie" text appears.
		JsonObject pine = new JsonObject();
		pine.addProperty("allergen", "PINE");
		pine.addProperty("level", "FOUR");
		pine.addProperty("change", "INCREASE");
		synchronized (server) {
			server.data().getAsJsonArray("allergy_forecasts").get(0).getAsJsonObject().getAsJsonArray("allergens").add(pine);
		}
		click("Alergie Piaseczno");
		// The wait is on another allergen's row, so the forecast has been drawn before the checks.
		waitFor(() -> find("Trawy") != null);
		assertNotNull(find("Najwyższe stężenie: wysokie"));
		assertNull(find("bardzo wysokie"));
	}

	@Test
	public void allergyLegendOpensFromTheMenuAndGoesBack() {
		click("Alergie Piaseczno");
		waitFor(() -> find("Brzoza") != null);
		toolbar().getMenu().performIdentifierAction(R.id.action_legend, 0);
		at(R.id.allergyLegendFragment);
		// The legend sets its own toolbar title, and going up must return to the allergy main
		// screen.
		assertEquals("Legenda", toolbar().getTitle().toString());
		tapUp();
		at(R.id.allergyMainFragment);
	}
}
