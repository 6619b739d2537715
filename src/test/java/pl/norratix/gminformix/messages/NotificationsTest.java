/*
 * Runs the app under Robolectric against the shared Fixture, which each test starts and stops, and
 * checks the in-app notifications screen reached from home. Setup stores the messages and
 * publishes two notifications for the same sender: a group-message one for m1 and an alarm for m2.
 * Each test opens the notifications tab, clicks the first row and reads the navigation
 * controller's current destination to see where the click led.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmInAppNotification;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.worker.InAppNotificationPublisher;

/** The list of in-app notifications, and one opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class NotificationsTest {
	@Before
	public void setUp() throws Exception {
		Fixture.start();
		Fixture.storeMessages();
		RealmInAppNotification older = RealmInAppNotification.Companion.groupMessage("m1", Fixture.SENDER, 7);
		// Moving m1's timestamp back 60000 ms makes it older than the alarm published next, so the
		// alarm for m2 sits at list position 0, which the second test relies on.
		older.setTimestamp(older.getTimestamp() - 60000);
		InAppNotificationPublisher.INSTANCE.publish(older);
		InAppNotificationPublisher.INSTANCE.publish(RealmInAppNotification.Companion.alarm("m2", Fixture.SENDER, 7));
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	@Test
	public void anAnswersNotificationOpensTheConversation() {
		// Moving this one 60000 ms forward puts it after both notifications from setup, so it
		// takes position 0 and the click below lands on it rather than on the alarm.
		RealmInAppNotification answer = RealmInAppNotification.Companion.answer("c1", Fixture.SENDER, 7);
		answer.setTimestamp(answer.getTimestamp() + 60000);
		InAppNotificationPublisher.INSTANCE.publish(answer);
		HostActivity activity = Fixture.fromHome(R.id.home_notifications);
		RecyclerView list = Fixture.view(activity, R.id.notifications_list);
		// findViewHolderForAdapterPosition gives null for a row that isn't laid out, so this needs
		// the list drawn by fromHome; idle then lets the navigation run.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Fixture.idle();
		assertEquals(R.id.writeToSenderFragment, Fixture.nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void theStoredNotificationsAreListedAndOneOpensItsMessage() {
		HostActivity activity = Fixture.fromHome(R.id.home_notifications);
		RecyclerView list = Fixture.view(activity, R.id.notifications_list);
		assertEquals(2, list.getAdapter().getItemCount());
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Fixture.idle();
		assertEquals(R.id.senderMessgesFragment, Fixture.nav(activity).getCurrentDestination().getId());
		// Opening m2's alarm lands the pager on item 2, the same page the sender's card at
		// position 2 opens, and the click also marks the notification read, checked in Realm
		// below.
		assertEquals(2, ((ViewPager) Fixture.view(activity, R.id.messages_pager)).getCurrentItem());
		try (Realm realm = Realm.getDefaultInstance()) {
			assertTrue(realm.where(RealmInAppNotification.class).equalTo("messageId", "m2").findFirst().isRead());
		}
	}
}
