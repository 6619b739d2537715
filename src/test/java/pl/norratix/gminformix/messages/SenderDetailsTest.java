/*
 * Opens the sender's screen over the stored messages, then works it through its list, toolbar
 * menu, filter dialog and swipe removal, checking results in Realm and on the list. The message
 * helper returns a detached copy, so its flags show Realm as it was at the moment of the call.
 * Several steps change Realm or run workers off the main thread, so tests poll with Fixture.until
 * and advance the main looper by hand.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.data.model.RealmSenderGroup;
import pl.norratix.gminformix.domain.models.AutoDeleteOption;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.view.adapter.MessageAdapter;
import unnamed.AppPreferences;

/** The sender's screen: its messages, bookmarks, filters, removal and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class SenderDetailsTest {
	private HostActivity activity;

	@Before
	public void setUp() throws Exception {
		Fixture.start();
		Fixture.storeMessages();
		activity = Fixture.openSender();
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	private RecyclerView list() {
		return Fixture.view(activity, R.id.sender_messages_list);
	}

	private static RealmMessage message(String id) {
		try (Realm realm = Realm.getDefaultInstance()) {
			// copyFromRealm detaches the object before the try block closes the instance; a
			// managed result couldn't be read after close.
			return realm.copyFromRealm(realm.where(RealmMessage.class).equalTo("id", id).findFirst());
		}
	}

	private void menu(int item) {
		Toolbar toolbar = Fixture.view(activity, R.id.toolbar);
		// performIdentifierAction runs the item as if it had been picked from the menu, with no
		// extra flags; idle then lets the work it posts run.
		toolbar.getMenu().performIdentifierAction(item, 0);
		Fixture.idle();
	}

	@Test
	public void listsTheSendersMessagesNewestFirstAndBookmarksOne() {
		// The list shows 4 of the 5 stored messages; position 0 is m4, the newest, which the
		// bookmark check reads back.
		assertEquals(4, list().getAdapter().getItemCount());
		list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_message_bookmark).performClick();
		assertTrue(message("m4").isFavourite());
	}

	@Test
	public void aCardShowsTheGroupOfAMessageThatComesToHaveOne() throws Exception {
		// The sender's screen opened again, its cards first drawn with no groups.
		Fixture.nav(activity).popBackStack();
		String name = "Urząd Miasta i Gminy Piaseczno";
		try (Realm realm = Realm.getDefaultInstance()) {
			// Every group is cleared before the screen is reopened, so the cards are first bound
			// without one; m4 then gets group g2 while the screen is showing.
			realm.executeTransaction(r -> r.where(RealmMessage.class).findAll().forEach(m -> m.getGroups().clear()));
			Fixture.until(() -> Fixture.find(activity.findViewById(R.id.home_pager), TextView.class, name) != null);
			View tile = Fixture.find(activity.findViewById(R.id.home_pager), TextView.class, name);
			while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
			tile.performClick();
			Fixture.idle();
			realm.executeTransaction(r -> r.where(RealmMessage.class).equalTo("id", "m4").findFirst().getGroups()
					.add(r.where(RealmSenderGroup.class).equalTo("id", "g2").findFirst()));
		}
		Fixture.until(() -> {
			// Each try advances the main looper 20 ms so the adapter change posted there is
			// applied before the card's label is searched.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			TextView source = Fixture.find(list(), TextView.class, "Wydarzenia");
			return source != null && source.getVisibility() == View.VISIBLE;
		});
	}

	@Test
	public void aChosenFilterOpensTheFilteredList() {
		menu(R.id.action_filter);
		DialogFragment filters = (DialogFragment) Fixture.screen(activity).getParentFragmentManager().findFragmentByTag("tag:filters");
		Dialog dialog = filters.getDialog();
		((RadioGroup) dialog.findViewById(R.id.dialog_filters_radio_group)).check(3);
		dialog.findViewById(R.id.dialog_filters_positive).performClick();
		// Advances the main looper 600 ms so that work scheduled after the positive click has run
		// before the destination is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(R.id.senderFilteredDetailsFragment, Fixture.nav(activity).getCurrentDestination().getId());
		RecyclerView filtered = Fixture.view(activity, R.id.sender_filtered_list);
		assertEquals(1, filtered.getAdapter().getItemCount());
		assertEquals("m2", ((MessageAdapter) filtered.getAdapter()).getItems().get(0).getId());
	}

	@Test
	public void aSwipedMessageIsRemovedAfterTheUndoTime() throws Exception {
		((MessageAdapter) list().getAdapter()).onItemDismiss(0);
		Fixture.idle();
		// Dismissing position 0 doesn't delete at once: all 5 messages are still in Realm during
		// the undo time.
		assertEquals(5, Fixture.count(RealmMessage.class));
		// 3100 ms of main-looper time passes the undo time; the removal then runs on a worker, so
		// the count is polled until it reaches 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		Fixture.until(() -> Fixture.count(RealmMessage.class) == 4);
		// The worker's removal reaches the screen's listener on the main thread, which redraws the list.
		Fixture.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return Fixture.find(list(), TextView.class, "Harmonogram sesji") == null;
		});
	}

	@Test
	public void withAutoDeleteSetToAWeekOldMessagesGoAtTheNextStart() {
		AppPreferences.instance.setAutoDeleteOption(AutoDeleteOption.WEEK);
		// The start-up task runs on the test thread here, so with WEEK set the count can be
		// checked right after; every stored message goes.
		Fixture.components().startupTask().execute();
		assertEquals(0, Fixture.count(RealmMessage.class));
	}

	@Test
	public void markAllReadMarksTheSendersMessages() {
		menu(R.id.action_mark_all_as_read);
		assertTrue(message("m1").isRead() && message("m4").isRead());
	}

	@Test
	public void deleteAllKeepsOnlyBookmarkedMessages() {
		// The first card is bookmarked first, and delete all must then leave just that one in the
		// list.
		list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_message_bookmark).performClick();
		menu(R.id.action_delete_all);
		assertEquals(1, list().getAdapter().getItemCount());
	}
}
