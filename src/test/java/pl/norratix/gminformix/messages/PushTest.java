/*
 * Hands the app's Firebase messaging service a RemoteMessage whose "message" data field carries
 * PUSH's JSON, then checks what follows: the system notification, the stored notifications and
 * messages, the screen the notification's intent opens, and the work queued. Fixture supplies the
 * fake server and Realm. Some tests open home first through Fixture.host. One holds the server's
 * lock to keep the message fetch from completing while the screen opens. The muted sender's level
 * is stored back at the end of its own test.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.AndroidApplication;
import pl.norratix.gminformix.MyFirebaseMessagingService;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.NotificationLevel;
import pl.norratix.gminformix.data.model.RealmInAppNotification;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.di.ComponentManager;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.worker.SetupNotificationSoundWorker;
import pl.norratix.gminformix.worker.gok.GokMessagesWorker;
import unnamed.SenderNotificationCache;

/** A push handed to the app's messaging service, and its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class PushTest {
	/**
	 * Tests make variants by plain string replacement of the type and the sender id, so those
	 * substrings must each occur only where they are meant to in this JSON.
	 */
	private static final String PUSH = "{\"type\":\"group_message\",\"id_sender\":\"umig-piaseczno\",\"id_message\":\"m2\","
			+ "\"teryt\":\"1418044\",\"title\":\"Ostrzeżenie\",\"body\":\"Silny wiatr\"}";

	@Before
	public void setUp() throws Exception {
		Fixture.start();
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	private static void push(String json) {
		// setupService creates the service; onMessageReceived then runs on the test's thread,
		// which is why the notification count can be asserted straight after push without waiting.
		Robolectric.setupService(MyFirebaseMessagingService.class)
				.onMessageReceived(new RemoteMessage.Builder("app@gcm.googleapis.com").addData("message", json).build());
	}

	/**
	 * Takes the first work item tagged with the worker's class name. An empty list or a failed
	 * future lookup comes out as an AssertionError, not a checked exception.
	 */
	private static boolean startUpDone() {
		try {
			return WorkManager.getInstance(RuntimeEnvironment.getApplication())
					.getWorkInfosByTag(SetupNotificationSoundWorker.class.getName()).get().get(0).getState().isFinished();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static NotificationManager notifications() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}

	@Test
	public void aMessagePushShowsItsNotificationAndStoresTheSendersMessages() throws Exception {
		push(PUSH);
		assertEquals(1, shadowOf(notifications()).size());
		// The push also leads to the sender's messages being stored off the main thread, so the
		// in-app notification count is polled; once it reaches 5, the messages are expected to
		// number 5 as well.
		Fixture.until(() -> Fixture.count(RealmInAppNotification.class) == 5);
		assertEquals(5, Fixture.count(RealmMessage.class));
	}

	@Test
	public void tappingTheNotificationOpensTheMessageAndCountsItRead() throws Exception {
		Fixture.storeMessages();
		push(PUSH);
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		// getSavedIntents returns the pending intent's whole stack; the last one is the activity
		// the tap brings to the front, so HostActivity is built from it.
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		HostActivity activity = Robolectric.buildActivity(HostActivity.class, intents[intents.length - 1]).setup().get();
		Fixture.idle();
		assertEquals(R.id.newMessageFragment, Fixture.nav(activity).getCurrentDestination().getId());
		TextView content = Fixture.view(activity, R.id.message_content);
		assertTrue(content.getText().toString().startsWith("Silny wiatr"));
		// The opened message counts as read: marked so, and its notification gone.
		Fixture.until(() -> shadowOf(notifications()).size() == 0);
		try (io.realm.Realm realm = io.realm.Realm.getDefaultInstance()) {
			assertTrue(realm.where(RealmMessage.class).equalTo("id", "m2").findFirst().isRead());
		}
	}

	@Test
	public void aMessageNotYetFetchedFillsInItsScreenWhenTheFetchEnds() throws Exception {
		final HostActivity activity;
		// The server waits while the notification is opened: the message isn't on the phone yet.
		synchronized (Fixture.server) {
			push(PUSH);
			Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
			Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
			activity = Robolectric.buildActivity(HostActivity.class, intents[intents.length - 1]).setup().get();
			Fixture.idle();
			assertEquals(R.id.newMessageFragment, Fixture.nav(activity).getCurrentDestination().getId());
			assertEquals("", ((TextView) Fixture.view(activity, R.id.message_content)).getText().toString());
		}
		// Once the lock is released the fetch completes, and the screen already open must fill in
		// its text without being reopened.
		Fixture.until(() -> ((TextView) Fixture.view(activity, R.id.message_content)).getText().toString().startsWith("Silny wiatr"));
	}

	@Test
	public void aPushWhileHomeIsOpenUpdatesTheSendersTile() throws Exception {
		HostActivity activity = Fixture.host();
		push(PUSH);
		// The refresh got through to its in-app notifications: nothing failed on the worker's thread.
		Fixture.until(() -> Fixture.count(RealmInAppNotification.class) >= 5);
		Fixture.until(() -> {
			// Each poll advances the main looper 20 ms so that the tile's redraw, posted there,
			// has run before the unread count is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View tile = (View) Fixture.find(activity.findViewById(R.id.home_pager), TextView.class, "Urząd Miasta i Gminy Piaseczno").getParent();
			// "5" matches the five messages stored after the push.
			return "5".equals(((TextView) tile.findViewById(R.id.sender_unread)).getText().toString());
		});
	}

	@Test
	public void withoutTheAppsComponentsAMessageScreenLeavesAtOnce() {
		HostActivity activity = Fixture.host();
		ComponentManager components = Fixture.components();
		// The previous ComponentManager is kept so it can be put back once the fragment
		// transaction below has run without it.
		AndroidApplication.Companion.setComponentManager(null);
		Bundle args = new Bundle();
		args.putString("messageId", "m2");
		args.putString("senderId", Fixture.SENDER);
		args.putString("townTerytId", "1418044");
		Fixture.nav(activity).navigate(R.id.newMessageFragment, args);
		// The screen is created (and leaves) without them; home, shown again, has them back.
		Fixture.screen(activity).getParentFragmentManager().executePendingTransactions();
		AndroidApplication.Companion.setComponentManager(components);
		Fixture.idle();
		assertEquals(R.id.homeFragment, Fixture.nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void anUnknownPushTypeShowsNothing() {
		// Only the type is swapped, so the rest of the data is the same valid push, and the
		// missing notification is due to the type alone.
		push(PUSH.replace("group_message", "no_such_type"));
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aSenderMutedOnItsTileShowsNoNotification() throws Exception {
		// The start-up work fills the levels in: it goes first.
		Fixture.until(() -> startUpDone());
		HostActivity activity = Fixture.host();
		View tile = (View) Fixture.find(activity.findViewById(R.id.home_pager), TextView.class, "Urząd Miasta i Gminy Piaseczno").getParent();
		// This button on the tile mutes the sender, so the push that follows must post nothing.
		tile.findViewById(R.id.sender_notifications).performClick();
		push(PUSH);
		assertEquals(0, shadowOf(notifications()).size());
		// SenderNotificationCache is a singleton INSTANCE that outlives the test, so the sender's
		// level is put back to VERBOSE for the tests after it.
		SenderNotificationCache.INSTANCE.store(Fixture.SENDER, NotificationLevel.VERBOSE.getLvl());
	}

	@Test
	public void withTheSoundSwitchedOffInTheSettingsANotificationIsSilent() {
		HostActivity activity = Fixture.host();
		Fixture.nav(activity).navigate(R.id.settingsFragment);
		Fixture.idle();
		// The sound switch sits inside the notifications section, so that row is opened first.
		activity.findViewById(R.id.settings_notifications).performClick();
		Fixture.idle();
		activity.findViewById(R.id.settings_sound).performClick();
		push(PUSH);
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		// Silence is read from the channel the notification was posted to, not from the
		// notification; a null sound means the channel plays none.
		assertNull(notifications().getNotificationChannel(notification.getChannelId()).getSound());
	}

	@Test
	public void aWasteOperatorsAnnouncementGoesToTheGokWorker() throws Exception {
		// Both the type and the sender id are swapped; work counted under GokMessagesWorker's
		// simple name shows the push was routed to that worker rather than shown.
		push(PUSH.replace("group_message", "OPERATOR_ANNOUNCEMENT").replace("umig-piaseczno", "gok-piaseczno"));
		assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication())
				.getWorkInfosByTag(GokMessagesWorker.class.getSimpleName()).get().size());
	}
}
