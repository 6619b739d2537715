/*
 * Opens the sender's screen from the stored messages and clicks a card to reach the message pager,
 * then checks read marking, the share intent and opening file attachments. openPager ties a card
 * position to the pager's start page, and read queries Realm afresh on each call. Attachments open
 * through the activity's permission flow: one test grants storage access up front, the other only
 * after the request, calling onRequestPermissionsResult itself.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.data.model.RealmSyncedAttachment;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.utils.PermissionChecker;
import pl.norratix.gminformix.view.components.message.attachment.FileAttachmentView;

/** A sender's messages one by one: the pager, sharing, and an attachment opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class SenderMessagesTest {
	@Before
	public void setUp() throws Exception {
		Fixture.start();
		Fixture.storeMessages();
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	/**
	 * Opens its own Realm instance and reads isRead before closing it, so it sees what was
	 * committed at call time; an id that isn't stored makes findFirst return null and this throws
	 * a NullPointerException.
	 */
	private static boolean read(String id) {
		try (Realm realm = Realm.getDefaultInstance()) {
			return realm.where(RealmMessage.class).equalTo("id", id).findFirst().isRead();
		}
	}

	/** The sender's screen, with the message card at the position opened. */
	private static HostActivity openPager(int position) {
		HostActivity activity = Fixture.openSender();
		RecyclerView list = Fixture.view(activity, R.id.sender_messages_list);
		// The pager opens at the clicked card's position, as the first test checks with position
		// 2.
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		Fixture.idle();
		return activity;
	}

	@Test
	public void theCardOpensThePagerAndEachPageShownIsRead() {
		HostActivity activity = openPager(2);
		assertEquals(R.id.senderMessgesFragment, Fixture.nav(activity).getCurrentDestination().getId());
		ViewPager pager = Fixture.view(activity, R.id.messages_pager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(read("m2"));
		// Page 3 holds m1, so each page is marked read as it is shown, not only the page that was
		// opened.
		pager.setCurrentItem(3);
		Fixture.idle();
		assertTrue(read("m1"));
	}

	@Test
	public void shareSendsTheTextWithTheImageWhenThereIsOne() {
		HostActivity activity = openPager(2);
		Toolbar toolbar = Fixture.view(activity, R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		// The activity started is a chooser, and the actual share intent travels in its
		// EXTRA_INTENT extra.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Silny wiatr i burze od godziny 14:00.", shared.getStringExtra(Intent.EXTRA_TEXT));
		// Page 2 (m2) has an image, so a stream is attached; page 3 has none, and its share
		// carries text only.
		assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
		((ViewPager) Fixture.view(activity, R.id.messages_pager)).setCurrentItem(3);
		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFileInThePagerOpensOnceTheStoragePermissionIsGranted() throws Exception {
		HostActivity activity = openPager(0);
		Fixture.find(Fixture.view(activity, R.id.messages_pager), FileAttachmentView.class, null).performClick();
		// Before the permission is granted the click only starts the request, so nothing has been
		// synced yet.
		assertEquals(0, Fixture.count(RealmSyncedAttachment.class));
		shadowOf(activity).getNextStartedActivity(); // the permission asked for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Robolectric doesn't answer the request, so the result is delivered by hand with
		// PermissionChecker's request code, which lets the waiting open go ahead.
		activity.onRequestPermissionsResult(PermissionChecker.REQUEST_CODE,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// The download ends off the main thread; peek waits for the view intent without taking it,
		// so getNextStartedActivity below can still read it.
		Fixture.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1, Fixture.count(RealmSyncedAttachment.class));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aFileAttachmentIsDownloadedAndOpened() throws Exception {
		// Granting before the message opens means the click downloads at once, with no request in
		// between.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		HostActivity activity = Fixture.openMessage("m4");
		Fixture.find(Fixture.screen(activity).requireView(), FileAttachmentView.class, null).performClick();
		Fixture.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1, Fixture.count(RealmSyncedAttachment.class));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view intent carries the file's MIME type, so the system can pick a viewer that
		// matches it.
		assertEquals("text/plain", view.getType());
	}
}
