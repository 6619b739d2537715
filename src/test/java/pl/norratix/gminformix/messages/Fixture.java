/*
 * Builds and drives the message tests' data as static state. start deletes Realm, clears
 * FileProvider's cache, starts the stub server and points server_url at it, then stores one town
 * and one chosen sender; stop stops the server and deletes Realm again. Each open helper builds a
 * new HostActivity on home and clicks through to one screen. view, find, idle and until then act
 * on whatever screen the navigation host shows. start must run before every other helper, because
 * server is set there.
 */
package pl.norratix.gminformix.messages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.File;
import java.util.function.BooleanSupplier;

import norratix.groups_only.R;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.MessagesResponse;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmLogicalLocation;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmSenderGroup;
import pl.norratix.gminformix.data.model.RealmTown;
import pl.norratix.gminformix.di.ComponentManager;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.traits.ILocationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import unnamed.AppPreferences;
import unnamed.ServiceLocator;

/**
 * The message tests' world: the server stand-in on a free port, a fresh Realm holding the user's
 * town (Piaseczno, TERYT 1418044, town id 1) and its sender umig-piaseczno (id 1), as the app stores
 * them, and the app started past the splash, on home.
 */
final class Fixture {
	/**
	 * The sender's id as both the server and Realm know it. Every request and lookup here uses it.
	 */
	static final String SENDER = "umig-piaseczno";
	/**
	 * Set by start and stopped by stop. Its lists are read inside synchronized (Fixture.server).
	 */
	static StubServer server;

	static void start() throws Exception {
		Realm.deleteRealm(Realm.getDefaultConfiguration());
		// FileProvider keeps the folders of the first test's app (each test has its own): forget them.
		java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((java.util.Map<?, ?>) paths.get(null)).clear();
		// Port 0 lets the server take any free port.
		server = StubServer.start(0, new File("../stubs/server/data.json"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
		PlayServicesDevice.install(RuntimeEnvironment.getApplication());
		AppPreferences.instance.setIntroShown(true);
		AppPreferences.instance.setAcceptedTermsVersion(AppPreferences.TERMS_VERSION);
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				RealmTown town = new RealmTown();
				// The town id 1, the location id 1 and the sender's townId 1L agree, so the user's
				// location and the sender point at the same town.
				town.setId(1);
				town.setName("Piaseczno");
				RealmLogicalLocation address = new RealmLogicalLocation();
				address.setId("l1");
				// 1418044 is the TERYT code that openMessage also passes as townTerytId.
				address.setTownId("1418044");
				address.setMainLocationId(7);
				RealmLocation location = new RealmLocation();
				location.setId(1);
				location.setTown(town);
				location.getLogicalLocations().add(address);
				r.insert(location);
				RealmSender sender = new RealmSender();
				sender.setId(1);
				sender.setSenderId(SENDER);
				sender.setTownId(1L);
				sender.setName("Urząd Miasta i Gminy Piaseczno");
				// Direct communication is set for the sender, and it is chosen with both groups g1
				// and g2, so home shows its tile and the sender screen can open the conversation.
				sender.setDirectCommunication(true);
				sender.setHasSelected(true);
				for (String id : new String[] { "g1", "g2" }) {
					RealmSenderGroup group = new RealmSenderGroup();
					group.setId(id);
					group.setName(id.equals("g1") ? "Komunikaty urzędu" : "Wydarzenia");
					group.setSelected(true);
					sender.getGroups().add(group);
				}
				r.insert(sender);
			});
		}
	}

	static void stop() {
		server.stop();
		Realm.deleteRealm(Realm.getDefaultConfiguration());
	}

	/** Stores the sender's messages as a refresh fetches and stores them. */
	static void storeMessages() throws Exception {
		// Fetches the sender's messages from the server, parses them with Gson into
		// MessagesResponse, and saves them through the app's messagesHandler with the user's
		// locations read in the same transaction.
		String url = "http://localhost:" + server.port() + "/api/v1/senders/" + SENDER + "/messages";
		MessagesResponse response;
		try (java.io.InputStreamReader in = new java.io.InputStreamReader(new java.net.URL(url).openStream(), "UTF-8")) {
			response = new Gson().fromJson(in, MessagesResponse.class);
		}
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> ServiceLocator.INSTANCE.messagesHandler()
					.saveMessages(r, SENDER, response.getMessages(), new ILocationProvider().getUserLocations(r)));
		}
	}

	static RealmSender sender() {
		try (Realm realm = Realm.getDefaultInstance()) {
			// The copy stays readable after this Realm closes.
			return realm.copyFromRealm(realm.where(RealmSender.class).equalTo("senderId", SENDER).findFirst());
		}
	}

	static ComponentManager components() {
		return AndroidApplication.Companion.getComponentManager();
	}

	static HostActivity host() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// 100 ms of looper clock, so the first navigation to home runs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return activity;
	}

	static NavController nav(HostActivity activity) {
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	/** Home, then a tap on the view given (its inbox or notifications button). */
	static HostActivity fromHome(int button) {
		HostActivity activity = host();
		activity.findViewById(button).performClick();
		idle();
		return activity;
	}

	/** Home, then a tap on the sender's tile of the town page: the sender's screen. */
	static HostActivity openSender() {
		HostActivity activity = host();
		// The tile's TextView is found by the sender's name under the pager. Its parents are
		// climbed to the first one with a click listener.
		View tile = find(activity.findViewById(R.id.home_pager), android.widget.TextView.class, "Urząd Miasta i Gminy Piaseczno");
		while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
		tile.performClick();
		idle();
		return activity;
	}

	/** The sender's screen, then its "write to us": the conversation with the sender. */
	static HostActivity openConversation() {
		HostActivity activity = openSender();
		view(activity, R.id.sender_write_to_us).performClick();
		idle();
		return activity;
	}

	/** A message as a tapped notification opens it (the router's destination), over home. */
	static HostActivity openMessage(String messageId) {
		HostActivity activity = host();
		Bundle args = new Bundle();
		args.putString("messageId", messageId);
		args.putString("senderId", SENDER);
		args.putString("townTerytId", "1418044");
		nav(activity).navigate(R.id.newMessageFragment, args);
		idle();
		return activity;
	}

	static Fragment screen(HostActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
	}

	static <T extends View> T view(HostActivity activity, int id) {
		// Looks for the id only under the current screen's view, so views elsewhere in the
		// activity never match.
		return screen(activity).requireView().findViewById(id);
	}

	/** The first view of the type under root whose text is the text given (any text when null). */
	static <T extends View> T find(View root, Class<T> type, String text) {
		// A null text matches any view of the type. Otherwise the view must also be a TextView
		// whose text equals the string exactly.
		if (type.isInstance(root) && (text == null || (root instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) root).getText().toString())))) return type.cast(root);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void idle() {
		// Runs everything already due without moving the clock, unlike HomeTestSupport.idle, which
		// advances it by 100 ms.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work and server calls), at most 10 s. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of a 20 ms sleep, about 10 s. A final idle() runs what the last sleep
		// let in before the closing check.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
	}

	static long count(Class<? extends io.realm.RealmModel> type) {
		// Counts every stored row of the type in a Realm opened only for this call.
		try (Realm realm = Realm.getDefaultInstance()) {
			return realm.where(type).count();
		}
	}
}
