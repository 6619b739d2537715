/*
 * Sets up and drives each GOK test. Before a test, startServer launches a StubServer and writes
 * its address as the server_url preference. It then rebuilds the app's component by reflection so
 * that the component reads that address, empties the default Realm and stores one location and one
 * sender. A test calls open to start HostActivity, select the sender and navigate, then uses idle,
 * waitFor, withText, top and screen to run the main looper and find what is shown. The preference
 * must be written before initApplicationComponent is invoked. After each test the server stops and
 * WorkManager's delegate is cleared.
 */
package pl.norratix.gok;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonArray;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmList;
import norratix.groups_only.R;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmLogicalLocation;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmTown;
import pl.norratix.gminformix.navigation.HostActivity;
import stubs.server.StubServer;

/**
 * The GOK tests run in a Robolectric sandbox of their own (the extra instrumented package, which
 * holds no classes, only tells the sandbox apart): the app initialises WorkManager once per sandbox,
 * and a test class elsewhere that leaves it initialised would stop the next app start.
 * The GOK tests' world: the server stand-in with its data file, a stored town (Piaseczno) with one
 * address and its GOK sender, stored the way the app stores them, and the host activity.
 */
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = {"com.google.android.gms.common", "pl.norratix.gok.sandbox"})
public abstract class GokTestBase {
	// Sender id stored below, looked up by open and built into the cache keys and unique work
	// names the tests check.
	static final String SENDER = "gok-piaseczno";

	StubServer server;
	HostActivity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed, and the port actually in use is read back through port() to build the
		// server_url.
		server = StubServer.start(0, new File("../stubs/server/data.json"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
		PlayServicesDevice.install(RuntimeEnvironment.getApplication());
		// The component was built as the app started, before the server's address was set.
		Method init = AndroidApplication.class.getDeclaredMethod("initApplicationComponent");
		init.setAccessible(true);
		init.invoke(RuntimeEnvironment.getApplication());
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				r.deleteAll();
				RealmTown town = new RealmTown();
				town.setId(1L);
				town.setName("Piaseczno");
				RealmLogicalLocation address = new RealmLogicalLocation();
				// The address keeps the town id "1418044" as a string, separate from the RealmTown
				// id 1L; the tests' keys use it, e.g. timetable:gok-piaseczno:1418044:1:10 from
				// this town id, street id and number.
				address.setTownId("1418044");
				address.setStreetId("1");
				address.setStreet("Puławska");
				address.setNumber("10");
				RealmLocation location = new RealmLocation();
				location.setId(1);
				location.setTown(town);
				location.setLogicalLocations(new RealmList<>(address));
				r.insertOrUpdate(location);
				RealmSender sender = new RealmSender();
				sender.setId(2);
				sender.setSenderId(SENDER);
				sender.setName("Odbiór odpadów Piaseczno");
				sender.setKind("GOK");
				sender.setTownId(1L);
				// Read through the overridable selected(), so a subclass can store the sender
				// unselected.
				sender.setHasSelected(selected());
				sender.setRequiresExactAddress(true);
				r.insertOrUpdate(sender);
			});
		}
	}

	@After
	public void stopServer() {
		server.stop();
		// The next test's app initialises WorkManager again.
		WorkManagerImpl.setDelegate(null);
	}

	boolean selected() {
		return true;
	}

	/** Starts the app and opens a GOK screen as the town page does: the sender chosen, then the screen. */
	void open(int destination, Bundle args) {
		// setup() takes the activity to resumed; idle then runs the main-thread work still queued
		// before navigating.
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		idle();
		try (Realm realm = Realm.getDefaultInstance()) {
			RealmSender sender = realm.where(RealmSender.class).equalTo("senderId", SENDER).findFirst();
			// The sender is a managed Realm object, valid only while this instance is open, so it
			// is handed over inside the try.
			AndroidApplication.Companion.getComponentManager().selectForGok(sender);
		}
		nav().navigate(destination, args);
		idle();
	}

	NavController nav() {
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the network run until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s; sleeping lets background threads such as the network
		// ones progress, and idle runs what they post.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// A last idle and check after the loop, so a condition met during the final sleep still
		// passes.
		idle();
		if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
	}

	JsonArray data(String name) {
		synchronized (server) {
			return server.list(name);
		}
	}

	/** The first visible view showing the text, under the root. */
	static View withText(View root, String text) {
		// Visibility is checked on this view only, not on its ancestors, and any part of the text
		// is enough to match.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			// Depth-first in child order, so the first match in that order wins; null when none
			// does.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	View screen() {
		return activity.getWindow().getDecorView();
	}
}
