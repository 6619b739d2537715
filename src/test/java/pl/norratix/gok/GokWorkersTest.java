/*
 * Runs each GOK worker once, straight through, against the StubServer and the data GokTestBase
 * stores, then checks what it left. The checks cover entries in the gok_cache preferences, Realm
 * messages and senders, shadow AlarmManager alarms, WorkManager unique work and GokAlarmStore sync
 * flags. run wraps the input in hand-built WorkerParameters over WorkManager's own configuration,
 * has the configured factory create the worker and blocks on startWork. Inputs come from each
 * worker's own request builders, so the tests follow how those builders encode them.
 */
package pl.norratix.gok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.worker.gok.GokAlarmRemover;
import pl.norratix.gminformix.worker.gok.GokCacheWorker;
import pl.norratix.gminformix.worker.gok.GokCleanupWorker;
import pl.norratix.gminformix.worker.gok.GokMessagesWorker;
import pl.norratix.gminformix.worker.gok.TimetablesFetcher;
import pl.norratix.gok.data.Alarm;
import pl.norratix.gok.data.LocationArea;
import unnamed.GokAlarmStore;

/**
 * The GOK module's background work, each worker made by WorkManager's factory from the input its
 * request builder gives, run against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GokWorkersTest extends GokTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file the GOK workers cache into, keyed as kind:sender and more, e.g.
	 * "info:gok-piaseczno".
	 */
	private final SharedPreferences cache = context.getSharedPreferences("gok_cache", Context.MODE_PRIVATE);

	private ListenableWorker.Result run(Class<? extends ListenableWorker> type, Data input) throws Exception {
		WorkManagerImpl work = WorkManagerImpl.getInstance(context);
		// Run attempt count 1, with the progress and foreground updaters left null; executors and
		// factory are WorkManager's own.
		WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
				new WorkerParameters.RuntimeExtras(), 1, work.getConfiguration().getExecutor(), work.getWorkTaskExecutor(),
				work.getConfiguration().getWorkerFactory(), null, null);
		// The configured factory makes the worker by class name, falling back to reflection, so it
		// gets the app's injected dependencies.
		ListenableWorker worker = work.getConfiguration().getWorkerFactory().createWorkerWithDefaultFallback(context, type.getName(), params);
		return worker.startWork().get(20, TimeUnit.SECONDS);
	}

	@Test
	public void cacheWorkerKeepsTheSendersInfoAndLegend() throws Exception {
		// The request is built for the RealmTown id 1L, not the address's "1418044".
		assertEquals(ListenableWorker.Result.success(), run(GokCacheWorker.class, GokCacheWorker.Companion.buildRequestForTownId(1L).getWorkSpec().input));
		assertTrue(cache.getString("info:" + SENDER, "").contains("Odbiór odpadów Piaseczno"));
		assertTrue(cache.getString("legend:" + SENDER, "").contains("gazety"));
	}

	@Test
	public void timetablesFetcherKeepsEveryAddresssTimetable() throws Exception {
		Data input = TimetablesFetcher.Companion.periodicRequest("1418044", 1L, SENDER).getWorkSpec().input;
		assertEquals(ListenableWorker.Result.success(), run(TimetablesFetcher.class, input));
		// Key parts: sender, then the town id, street id "1" and number "10" of the address
		// GokTestBase stores.
		assertTrue(cache.getString("timetable:" + SENDER + ":1418044:1:10", "").contains("2031-01-05"));
	}

	@Test
	public void messagesWorkerStoresThePushedSendersMessagesAndUpdatesIt() throws Exception {
		// The payload names only the sender; the message and the sender's phone checked below are
		// not in the stored data beforehand.
		Data input = new Data.Builder().putString("message", "{\"id_sender\":\"" + SENDER + "\"}").build();
		assertEquals(ListenableWorker.Result.success(), run(GokMessagesWorker.class, input));
		try (Realm realm = Realm.getDefaultInstance()) {
			RealmMessage message = realm.where(RealmMessage.class).equalTo("id", "gm1").findFirst();
			assertEquals(SENDER, message.getSenderId());
			assertEquals("Zmiana terminu odbioru", message.getTitle());
			RealmSender sender = realm.where(RealmSender.class).equalTo("senderId", SENDER).findFirst();
			assertEquals("22 700 00 00", sender.getPhone());
			assertTrue(sender.getHasSelected());
		}
	}

	@Test
	public void cleanupAfterTheSenderSetsItsRemindersAndItsTimetablesSync() throws Exception {
		// Fetches the timetable first so the cleanup has one; this run's result is not checked.
		run(TimetablesFetcher.class, TimetablesFetcher.Companion.periodicRequest("1418044", 1L, SENDER).getWorkSpec().input);
		try (Realm realm = Realm.getDefaultInstance()) {
			// Stores one alarm for the stored address, so the cleanup is expected to schedule
			// exactly one AlarmManager alarm.
			AndroidApplication.Companion.getComponentManager().selectForGok(realm.where(RealmSender.class).findFirst())
					.gokRepository().saveAlarms(new LocationArea("1418044", "1", "10"), Collections.singletonList(new Alarm("glass", true, false)));
		}
		Data input = GokCleanupWorker.Companion.createSenderRequest("1418044", SENDER).getWorkSpec().input;
		assertEquals(ListenableWorker.Result.success(), run(GokCleanupWorker.class, input));
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		// Counts every alarm in the shadow, so any other alarm scheduled during the test changes
		// it.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// The unique work name joins town id and sender, "1418044:gok-piaseczno"; get(0) throws if
		// no such work exists.
		WorkInfo sync = WorkManager.getInstance(context).getWorkInfosForUniqueWork("1418044:" + SENDER).get().get(0);
		assertEquals(WorkInfo.State.ENQUEUED, sync.getState());
	}

	@Test
	public void alarmRemoverSyncsEverySelectedGokSenderOfTheTown() throws Exception {
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				// copyFromRealm gives a detached copy, so the new id and senderId leave the stored
				// sender as it was.
				RealmSender other = r.copyFromRealm(r.where(RealmSender.class).equalTo("senderId", SENDER).findFirst());
				other.setId(3);
				other.setSenderId("gok-2");
				r.insertOrUpdate(other);
			});
		}
		// deepCopy leaves the first schedule untouched; only the copy is moved to gok-2, giving
		// one schedule per sender.
		JsonObject schedule = data("gok_schedules").get(0).getAsJsonObject().deepCopy();
		schedule.addProperty("sender_id", "gok-2");
		data("gok_schedules").add(schedule);
		// No input is given, so the senders synced are found from what is stored.
		assertEquals(ListenableWorker.Result.success(), run(GokAlarmRemover.class, Data.EMPTY));
		GokAlarmStore store = AndroidApplication.Companion.getAppComponent().gokAlarmStore();
		assertTrue(store.isSynced(new LocationArea("1418044", null, null), SENDER));
		assertTrue(store.isSynced(new LocationArea("1418044", null, null), "gok-2"));
	}
}
