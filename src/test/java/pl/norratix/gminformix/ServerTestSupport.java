/*
 * Shared setup for the gminformix tests. Constructing it starts the server, writes its URL into
 * the default preferences and empties the default Realm, so each test begins with no stored data.
 * The static helpers let tests wait for background work and check that no executor threads are
 * left behind.
 */
package pl.norratix.gminformix;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

import io.realm.Realm;
import stubs.server.StubServer;

/**
 * Starts the server stand-in on a free port with the project's data file, points the app at it, and
 * empties the app's Realm; stop() ends it.
 */
public final class ServerTestSupport {
	public final StubServer server;

	public ServerTestSupport(Context context) throws java.io.IOException {
		// Port 0 asks for a free port; the data file path is resolved against the working
		// directory.
		server = StubServer.start(0, new File("../stubs/server/data.json"));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
		try (Realm realm = Realm.getDefaultInstance()) {
			// deleteAll runs inside a transaction, and the instance is closed by
			// try-with-resources.
			realm.executeTransaction(Realm::deleteAll);
		}
	}

	/** The live threads of the executors' pools (named pool-N-thread-M). */
	public static java.util.Set<Thread> pools() {
		// Matched by the default executor thread-name prefix; tests compare the set taken before a
		// task with the one after it to see that no new pool threads remain.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).collect(java.util.stream.Collectors.toSet());
	}

	/** Waits up to five seconds for the condition, which background work makes true. */
	public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 100 tries × 50 ms gives about five seconds. Each pass drains the main looper, so
		// callbacks posted to it can make the condition true. On timeout it returns without error,
		// leaving the assertions that follow to fail.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	public void stop() {
		server.stop();
	}
}
