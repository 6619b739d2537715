/*
 * Exercises poll message m3 from its card through the poll screen to the answers reaching the fake
 * server held by Fixture. Setup opens the message, waits for the poll card, opens the poll and
 * ticks the consent checkbox, so both tests start on the poll screen with that consent given. One
 * test answers and sends, then follows the consent into the sender's group choice. The other sends
 * with a required question unanswered and expects nothing to go out.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmLong;
import pl.norratix.gminformix.data.model.RealmPoll;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.navigation.HostActivity;

/** A poll message: its card, the poll answered and sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class PollTest {
	/**
	 * Built anew in each setUp; every lookup in the tests goes through it.
	 */
	private HostActivity activity;

	@Before
	public void setUp() throws Exception {
		Fixture.start();
		Fixture.storeMessages();
		activity = Fixture.openMessage("m3");
		// The card only becomes visible after a wait, so the condition is polled; clicking its
		// button earlier would hit a view that isn't shown.
		Fixture.until(() -> Fixture.view(activity, R.id.poll_root).getVisibility() == View.VISIBLE);
		Fixture.view(activity, R.id.poll_see_button).performClick();
		Fixture.idle();
		// The consent is ticked before either test, so the only thing that differs between them is
		// whether a question gets answered.
		Fixture.find(Fixture.view(activity, R.id.poll_consents_container), CheckBox.class, null).performClick();
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	/**
	 * Locking Fixture.server is how these tests line up with its request handling (PushTest holds
	 * the same lock to make the server wait), so poll_answers is read between requests, not during
	 * one.
	 */
	private static int answersSent() {
		synchronized (Fixture.server) {
			return Fixture.server.data().getAsJsonArray("poll_answers").size();
		}
	}

	@Test
	public void anAnsweredPollIsSentAndShownAsSent() throws Exception {
		assertEquals(R.id.pollFragment, Fixture.nav(activity).getCurrentDestination().getId());
		Fixture.find(Fixture.view(activity, R.id.poll_questions_container), RadioButton.class, "Tak").performClick();
		Fixture.view(activity, R.id.poll_send).performClick();
		// Sending finishes off the test thread, so the test polls until exactly one answer set has
		// been stored before it checks the sent label and the Realm flag.
		Fixture.until(() -> answersSent() == 1);
		Fixture.until(() -> Fixture.view(activity, R.id.poll_sent_label).getVisibility() == View.VISIBLE);
		try (Realm realm = Realm.getDefaultInstance()) {
			assertTrue(realm.where(RealmPoll.class).equalTo("poll_id", "p1").findFirst().isSent());
			// The consent given in the poll lets a group that asks for it be chosen.
			realm.executeTransaction(r -> r.where(RealmSender.class).findFirst().getGroups().get(0).getConsents().add(new RealmLong(1)));
		}
		// With inclusive false, homeFragment stays on the stack and only the screens above it are
		// removed.
		Fixture.nav(activity).popBackStack(R.id.homeFragment, false);
		Fixture.idle();
		View tile = (View) Fixture.find(activity.findViewById(R.id.home_pager), TextView.class, "Urząd Miasta i Gminy Piaseczno").getParent();
		tile.findViewById(R.id.sender_edit).performClick();
		Fixture.idle();
		// The same group row is clicked twice, idling after each click so the screen has redrawn
		// before the row is found again by its text.
		for (int i = 0; i < 2; i++) {
			View group = Fixture.find(Fixture.screen(activity).requireView(), TextView.class, "Komunikaty urzędu");
			while (!group.hasOnClickListeners()) group = (View) group.getParent();
			group.performClick();
			Fixture.idle();
		}
		assertEquals("Wybrano 2 z 2", ((TextView) Fixture.view(activity, R.id.groups_status)).getText().toString());
	}

	@Test
	public void aRequiredQuestionLeftUnansweredStopsTheSending() throws Exception {
		Fixture.view(activity, R.id.poll_send).performClick();
		// The 300 ms pause gives any send the click might have started time to reach the server,
		// so a count still at 0 means none was made; the send button must also still be shown.
		Thread.sleep(300);
		Fixture.idle();
		assertEquals(0, answersSent());
		assertEquals(View.VISIBLE, Fixture.view(activity, R.id.poll_send).getVisibility());
	}
}
