/*
 * Checks that the startup refresh fetches the senders for every town stored in Realm and writes
 * them under that town's id. It is run through the app's component and through a StartupTask built
 * by hand around HardcoreUserDataRefresher. Each test stores one location, records the live pool
 * threads and runs the task. It then waits until the stored sender count matches the server's and
 * no new pool thread remains.
 */
package pl.norratix.gminformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmLogicalLocation;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmTown;
import pl.norratix.gminformix.initializer.datarefresher.HardcoreUserDataRefresher;
import stubs.server.StubServer;
import unnamed.StartupTask;

@RunWith(RobolectricTestRunner.class)
public class StartupRefreshTest {
	private ServerTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new ServerTestSupport(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/**
	 * Counts the stored senders whose townId matches, each call on its own Realm instance.
	 */
	private static long senders(long townId) {
		try (Realm realm = Realm.getDefaultInstance()) {
			return realm.where(RealmSender.class).equalTo("townId", townId).count();
		}
	}

	/**
	 * The town's id is 1, while the logical location carries the code 1418044 as a string; the
	 * tests expect the senders fetched for that code to be stored under id 1.
	 */
	private static void storePiaseczno() {
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				RealmLocation location = new RealmLocation();
				location.setTown(new RealmTown(1L, "", "Piaseczno", false, 0L, ""));
				RealmLogicalLocation address = new RealmLogicalLocation();
				address.setTownId("1418044");
				location.getLogicalLocations().add(address);
				r.insert(location);
			});
		}
	}

	@Test
	public void startupTaskStoresTheSendersOfEveryStoredTown() throws Exception {
		storePiaseczno();
		Set<Thread> before = ServerTestSupport.pools();
		AndroidApplication.Companion.getComponentManager().startupTask().execute();
		// The expected count is read from the server's own data, so the test follows any change to
		// the data file.
		int expected = StubServer.where(support.server.list("senders"), "teryt", "1418044").size();
		// Waiting also for the pool threads to end shows that the task has shut its executors
		// down, not just written the data.
		ServerTestSupport.await(() -> senders(1L) == expected && before.containsAll(ServerTestSupport.pools()));

		assertEquals(expected, senders(1L));
		assertTrue(before.containsAll(ServerTestSupport.pools()));
		try (Realm realm = Realm.getDefaultInstance()) {
			RealmSender gok = realm.where(RealmSender.class).equalTo("senderId", "gok-piaseczno").findFirst();
			// The first group's name shows that the sender's nested groups are stored with it.
			assertEquals("Harmonogram", gok.getGroups().get(0).getName());
		}
	}

	@Test
	public void theNeighboursRefreshStoresTheSendersOfTheOnlyTown() throws Exception {
		storePiaseczno();
		Set<Thread> before = ServerTestSupport.pools();
		new StartupTask(new HardcoreUserDataRefresher(AndroidApplication.Companion.getAppComponent().getApi())).execute();
		int expected = StubServer.where(support.server.list("senders"), "teryt", "1418044").size();
		ServerTestSupport.await(() -> senders(1L) == expected && before.containsAll(ServerTestSupport.pools()));

		assertEquals(expected, senders(1L));
		assertTrue(before.containsAll(ServerTestSupport.pools()));
	}
}
