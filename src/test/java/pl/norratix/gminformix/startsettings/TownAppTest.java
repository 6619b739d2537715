/*
 * Sets up the start-flow tests. Before each test it deletes both Realm files, starts a StubServer
 * on a free port from a JSON data file, clears the preferences and points server_url at that
 * server, then installs PlayServicesDevice. Tests set preferences with pastIntro, start
 * HostActivity with launch, and move through screens with type, click and waitFor, all of which
 * run the paused Robolectric main looper. After each test the server is stopped and WorkManager's
 * delegate is cleared again.
 */
package pl.norratix.gminformix.startsettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.io.File;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import norratix.groups_only.R;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.navigation.HostActivity;
import stubs.server.StubServer;
import unnamed.AppPreferences;

/**
 * The town app as these tests drive it: HostActivity from the start, against the server stand-in on a
 * free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public abstract class TownAppTest {
	/**
	 * A new server is made in setUp for every test and stopped in tearDown.
	 */
	protected StubServer server;
	/**
	 * Null until launch is called; each launch replaces it with a fresh HostActivity.
	 */
	protected HostActivity activity;

	/** Each test's Application sets WorkManager up again, once per process on a phone. */
	@BeforeClass
	@AfterClass
	public static void forgetWorkManager() {
		// Because this runs before the class, after it and in every tearDown, no WorkManager set
		// up by an earlier test is left behind.
		WorkManagerImpl.setDelegate(null);
	}

	@Before
	public void setUp() throws Exception {
		// Both the default Realm and cache.realm are deleted, so no town, sender or cached search
		// carries over; Realm.deleteRealm fails while an instance is still open, so tests must
		// close the instances they open.
		Realm.deleteRealm(Realm.getDefaultConfiguration());
		Realm.deleteRealm(new RealmConfiguration.Builder().name("cache.realm").build());
		// Port 0 binds any free port, and server.port() then reports it; the data file path is
		// relative to the working directory.
		server = StubServer.start(0, new File("../stubs/server/data.json"));
		// clear() drops the last test's preferences, and commit writes synchronously before the
		// app starts reading them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
		PlayServicesDevice.install(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		forgetWorkManager();
	}

	/** A user past the intro, with the terms accepted in the given version. */
	protected static void pastIntro(int termsVersion) {
		// Both values must be written before launch for the start screen to see them.
		AppPreferences.instance.setIntroShown(true);
		AppPreferences.instance.setAcceptedTermsVersion(termsVersion);
	}

	/** Starts the app. */
	protected HostActivity launch() {
		// setup() takes the activity to resumed and visible; idle then runs what that queued, such
		// as the first navigation.
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Past the intro, a town found by the start of its name and confirmed: home. */
	protected void startWithTown(String query, String name) {
		pastIntro(AppPreferences.TERMS_VERSION);
		launch();
		type(R.id.town_search_input, query);
		click(name);
		waitFor(() -> destination() == R.id.townConfirmationFragment);
		activity.findViewById(R.id.confirm_location_ok_button).performClick();
		waitFor(() -> destination() == R.id.homeFragment);
	}

	protected NavController nav() {
		// Works only after launch, since activity is null before it.
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	protected int destination() {
		return nav().getCurrentDestination().getId();
	}

	protected static void idle() {
		// Runs every task already queued on the main looper; it does not wait for other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds, as the server's answers come in. */
	protected static void waitFor(BooleanSupplier condition) {
		// Tries at most 200 rounds of idle plus a 10 ms sleep, about two seconds in all; the sleep
		// gives other threads time to post their results to the looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The condition is checked once more after the loop, so one met in the last round still
		// passes; otherwise the test fails with "waited in vain".
		assertTrue("waited in vain", condition.getAsBoolean());
	}

	protected void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		// Setting the text fires the view's text watchers, and idle runs whatever they post.
		idle();
	}

	/** The shown view whose text is the given one, null when there is none. */
	protected View find(String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// A view that is not visible hides its whole subtree, so the search does not go below it.
		if (view.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares characters, so a Spanned text still matches a plain string, but
		// only as a full, exact match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so the first match found is the one returned.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits for the text to show, then taps it (or the row holding it). */
	protected void click(String text) {
		waitFor(() -> find(text) != null);
		// Found again because waitFor returns nothing.
		View view = find(text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		idle();
	}
}
