/*
 * Gives every home test the same starting state. Before each test the Realm file is deleted, the
 * stub server starts on a free port that is written into the app's server_url preference, and two
 * towns with their senders are stored through the app's own handler. startHome then builds the
 * host activity with the intro and terms already marked done. The other helpers find views by
 * their text and drive Robolectric's main looper in 100 ms steps, so work the app posts runs only
 * when a helper idles. Server lists are read under the server's lock.
 */
package pl.norratix.gminformix.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import io.realm.Realm;
import norratix.groups_only.R;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmLogicalLocation;
import pl.norratix.gminformix.data.model.RealmLong;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmSenderGroup;
import pl.norratix.gminformix.data.model.RealmTown;
import pl.norratix.gminformix.data.model.Sender;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.traits.ISendersHandler;
import stubs.server.StubServer;
import unnamed.AppPreferences;

/**
 * The home screens' tests: the server stand-in, two towns the user added (Piaseczno, Pruszków) with
 * their senders stored as the app stores them, and the app started past the splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
abstract class HomeTestSupport {
	/**
	 * Started anew in setUp and stopped in tearDown. Tests read its lists inside synchronized
	 * (server).
	 */
	protected StubServer server;

	/** Each test's Application sets WorkManager up again, once per process on a phone. */
	@BeforeClass
	@AfterClass
	public static void forgetWorkManager() {
		// Passing null clears the static WorkManager instance that the previous test's Application
		// left behind.
		WorkManagerImpl.setDelegate(null);
	}

	@Before
	public void setUp() throws Exception {
		// Realm is cleared before seeding, so stored senders and messages start from the seed
		// alone.
		clearRealm();
		server = startServer();
		// seedTowns fetches the senders from this server, so the server must be started first.
		seedTowns(server);
	}

	@After
	public void tearDown() {
		server.stop();
		clearRealm();
		forgetWorkManager();
	}

	/** The towns' ids, as the town confirmation keeps them. */
	static final long PIASECZNO = 1L;
	static final long PRUSZKOW = 2L;

	static StubServer startServer() throws Exception {
		// Port 0 lets the server take any free port; the app learns it only through the server_url
		// preference. The data file path is relative to the working directory.
		StubServer server = StubServer.start(0, new File("../stubs/server/data.json"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
		// Marking the intro as shown and the terms version as accepted lets the app start straight
		// on home.
		AppPreferences.instance.setIntroShown(true);
		AppPreferences.instance.setAcceptedTermsVersion(AppPreferences.TERMS_VERSION);
		return server;
	}

	static void clearRealm() {
		// Deletes the default Realm's files. Every instance opened by the callers must be closed
		// first, which the try-with-resources blocks here ensure.
		Realm.deleteRealm(Realm.getDefaultConfiguration());
	}

	/** The towns and their senders from the server, each town's first sender chosen with all its groups. */
	static void seedTowns(StubServer server) throws Exception {
		try (Realm realm = Realm.getDefaultInstance()) {
			// Both towns are stored in one transaction. A failure in either cancels the whole seed
			// and fails setUp.
			realm.executeTransaction(r -> {
				// The strings are the TERYT codes that the server's senders request is filtered
				// by.
				addTown(r, PIASECZNO, "1418044", "Piaseczno", server);
				addTown(r, PRUSZKOW, "1421011", "Pruszków", server);
			});
		}
	}

	/** As the town confirmation keeps a town: the town, its whole-town address, its senders. */
	private static void addTown(Realm realm, long townId, String teryt, String name, StubServer server) {
		RealmLogicalLocation address = new RealmLogicalLocation();
		address.setTownId(teryt);
		// The same number serves as the location's id and is passed to RealmTown twice, so
		// PIASECZNO (1) and PRUSZKOW (2) find both the location and the town.
		realm.insert(new RealmLocation((int) townId, new RealmTown(townId, "powiat", name, false, townId, ""), new io.realm.RealmList<>(address)));
		// Fetches the town's senders from the stub server and stores them through the app's
		// ISendersHandler, so the rows are shaped as the app writes them.
		try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:" + server.port()
				+ "/api/v1/senders?teryt=" + teryt).openStream(), StandardCharsets.UTF_8)) {
			new ISendersHandler().insertSenders(realm, townId, Arrays.asList(new Gson().fromJson(in, Sender[].class)));
		} catch (Exception e) {
			// A fetch or parse failure is rethrown unchecked, because the transaction's lambda
			// cannot throw checked exceptions. Realm then cancels the transaction.
			throw new RuntimeException(e);
		}
		// The sender with the lowest order is made the chosen one: all its groups are selected and
		// its count equals its group count, for example 2 for umig-piaseczno.
		RealmSender first = realm.where(RealmSender.class).equalTo("townId", townId).sort("order").findFirst();
		for (RealmSenderGroup group : first.getGroups()) group.setSelected(true);
		first.setSelectedCount(first.getGroups().size());
		first.setHasSelected(true);
	}

	/**
	 * Stores a message that carries only its id, its sender and one town (townIds holds townId,
	 * townCount is 1). The tests count such a message as unread.
	 */
	static void addUnreadMessage(String id, String senderId, long townId) {
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				RealmMessage message = new RealmMessage();
				message.setId(id);
				message.setSenderId(senderId);
				message.setTownIds(new io.realm.RealmList<>(new RealmLong(townId)));
				message.setTownCount(1);
				r.insert(message);
			});
		}
	}

	static HostActivity startHome() {
		PlayServicesDevice.install(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume. idle() then runs the first
		// 100 ms of posted work, such as showing home.
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper's work, and the drawing frames, for the next 100 ms. */
	static void idle() {
		// idleFor also moves the looper's clock, so posts delayed by up to 100 ms run too. Longer
		// delays need repeated calls.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	static NavController nav(HostActivity activity) {
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	static Fragment current(HostActivity activity) {
		// The navigation host's primary navigation fragment is the screen shown now.
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
	}

	/** The first visible view under root showing exactly this text, or null. */
	static View withText(View root, String text) {
		// A subtree that is not visible is skipped whole, so a hidden view carrying the same text
		// is never returned.
		if (root.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares the whole text, so styled text matches but part of a text never
		// does.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
	/** The home page of the town named so. */
	static Fragment townPage(HostActivity activity, String town) {
		// The pages are the home fragment's child fragments. The first page whose view shows the
		// town's name is returned, or null when none does.
		for (Fragment page : current(activity).getChildFragmentManager().getFragments()) {
			if (page.getView() != null && withText(page.getView(), town) != null) return page;
		}
		return null;
	}

	/** Clicks the view with the given id inside the tile showing the sender's name. */
	static void clickOnTile(Fragment page, String sender, int id) {
		((View) withText(page.requireView(), sender).getParent()).findViewById(id).performClick();
		idle();
	}

	static RealmSender stored(long townId, String senderId) {
		try (Realm realm = Realm.getDefaultInstance()) {
			// The copy outlives the Realm closed just after; a managed object could not be read
			// once its Realm is closed.
			return realm.copyFromRealm(realm.where(RealmSender.class).equalTo("townId", townId).equalTo("senderId", senderId).findFirst());
		}
	}
	/** The server's record of the sender's groups in a town, once the app has sent it (within 5 s). */
	static com.google.gson.JsonObject awaitSubscription(StubServer server, String senderId) throws InterruptedException {
		// Up to 50 rounds of idle() and a 100 ms sleep. The lock is held only while reading, so
		// the app's calls can write in between.
		for (int i = 0; i < 50; i++) {
			idle();
			synchronized (server) {
				com.google.gson.JsonObject found = StubServer.find(server.list("subscriptions"), "sender_id", senderId);
				if (found != null) return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the server got no groups of " + senderId);
	}
	/** Clicks the view showing the text, or the nearest of its parents that takes clicks. */
	static void click(HostActivity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("nothing shows " + text);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
		idle();
	}

	/** Lets the main looper run until the condition holds, as the server's answers come in (5 s at most). */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of idle() and a 50 ms sleep, which is 5 s of wall time and 10 s of
		// looper clock. The condition is checked once more after the loop, so success in the last
		// round still passes.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) throw new AssertionError("waited in vain");
	}
}
