/*
 * Tests the groups list, joining and leaving groups, push registration and the cleanup of old
 * messages, each against a fresh server from GroupsTest. Some tests stop in the middle of a chain
 * of requests. They hold the server's monitor to delay its replies, then switch the app to an
 * unreachable URL between two requests, and check that the progress dialog still closes.
 * Assertions read the local tables through the managers and the server's user records through
 * user.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Message;
import norratix.groups_only.view.GroupsX3ExpListAdapter;

/** The groups list, joining groups, GCM registration, old-message cleanup. */
public class GroupsScreensTest extends GroupsTest {
	/**
	 * Builds an ordinary message in group PIA01 with empty chat and contact ids; the body is kept
	 * as the bytes of a Base64 string, and sent uses the units of Utils.getPosixTime.
	 */
	private static Message message(String id, long sent, boolean locked) {
		Message m = new Message();
		m.id = id;
		m.group_code = "PIA01";
		m.chat_id = "";
		m.contact_id = "";
		m.type = Message.ORDINARY;
		m.body = Utils.encodeBase64("Test").getBytes();
		m.sent_date = sent;
		m.locked = locked;
		return m;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the groups list of u1 once it is loaded from the server. */
	private static ExpandableListView groups(GroupsActivity[] out) {
		GroupsActivity a = open(GroupsActivity.class);
		ExpandableListView list = view(a, R.id.groups_list_groups);
		// The adapter fills only after the server's reply is handled on the main looper, which
		// until runs.
		until(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// The method returns the list, so the out array, when given, is how the activity reaches
		// the caller.
		if (out != null) out[0] = a;
		return list;
	}

	@Test
	public void listShowsSubscribedGroupsWithUnreadCounts() {
		login();
		MessageManager mm = new MessageManager(RuntimeEnvironment.getApplication());
		mm.putTableObject(message("x1", Utils.getPosixTime(), false));
		mm.close();
		ExpandableListView list = groups(null);
		// Group 0 is the owner row; its child 0 is the subscribed group, whose unread counter
		// counts the one message stored above.
		View owner = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		View group = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("Urząd Miasta i Gminy Piaseczno", text(owner, R.id.listview_row_group_text));
		assertEquals("Ogłoszenia gminy", text(group, R.id.listview_row_group_text));
		assertEquals("1", text(group, R.id.listview_row_group_unread));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void longPressOnAGroupLeavesIt() {
		login();
		GroupsActivity[] a = new GroupsActivity[1];
		ExpandableListView list = groups(a);
		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child, the only subscribed group.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		confirm();
		// The no-groups hint is shown only once the leave request has been answered.
		until(() -> a[0].findViewById(R.id.groups_no_groups_info).getVisibility() == View.VISIBLE);
		assertEquals(0, user("u1").getAsJsonArray("groups").size());
		assertEquals(View.VISIBLE, a[0].findViewById(R.id.groups_no_groups_info).getVisibility());
	}

	/** The latest wait dialog was shown and is gone. */
	private static boolean waitEnded() {
		Dialog pd = null;
		// Keeps the last ProgressDialog in show order, so older dialogs that are already closed
		// don't count; returns false if none was ever shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) pd = d;
		return pd != null && !pd.isShowing();
	}

	/** From now on the app's requests find no server. */
	private static void offline() {
		// commit rather than apply, so the next request built after this line reads the new URL.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_url", "http://localhost:1/").commit();
	}

	/** Opens u1's groups list; returns once the server's list of the user's groups is stored and its reply waits on the main looper. */
	private void openUntilGroupsReplied() throws InterruptedException {
		login();
		// The activity starts while the test holds the server's monitor, the same one user takes,
		// so the requests it sends wait for the monitor to be released.
		synchronized (server) {
			open(GroupsActivity.class);
		}
		// Polls for up to 500 rounds of 20 ms; stored stays 0 until the groups reply writes the
		// table, and each manager is closed by try-with-resources.
		for (int i = 0, stored = 0; stored == 0 && i < 500; i++, Thread.sleep(20))
			try (GroupManager g = new GroupManager(RuntimeEnvironment.getApplication())) {
				stored = g.getTableObjectCount();
			}
		// Gives the next reply time to be posted to the main looper before the caller changes the
		// URL.
		Thread.sleep(200);
	}

	@Test
	public void failedOwnerLookupEndsTheWait() throws Exception {
		openUntilGroupsReplied();
		// The looper has not run since the groups were stored, so the owner lookup that follows
		// goes only to the unreachable URL.
		offline();
		// until runs the looper, which delivers the failure that must close the dialog.
		until(GroupsScreensTest::waitEnded);
		assertTrue(waitEnded());
	}

	@Test
	public void failedStructureFetchEndsTheWait() throws Exception {
		openUntilGroupsReplied();
		synchronized (server) {
			idle(); // the owner lookup goes out and waits for the server; the structure fetch after it finds none
			// The pause lets the owner lookup reach the server while the monitor is held, so only
			// the fetch after it sees the changed URL.
			Thread.sleep(200);
			offline();
		}
		until(GroupsScreensTest::waitEnded);
		assertTrue(waitEnded());
	}

	@Test
	public void leavingAnOwnerWithoutTheServerKeepsItsGroups() {
		login("u2", "c2");
		ExpandableListView list = groups(null);
		// For u2, position 0 is an owner row; it is left with the server unreachable, and
		// afterwards the owner must still show both its groups.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		offline();
		confirm();
		until(GroupsScreensTest::waitEnded);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void groupOpensWithRegistrationInGcm() {
		login();
		groups(null);
		// Opening the list started a registration service; Robolectric only records it, so its
		// Intent is run by hand.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		// The token reaches the server's user record after the request thread runs, so the test
		// waits for it.
		until(() -> user("u1").has("push_token"));
		assertTrue(user("u1").get("push_token").getAsString().startsWith("gcm-"));
	}

	@Test
	public void oldUnlockedMessagesAreDeletedAtStart() {
		login();
		// Both messages below have a sent time of 1000, which this setting makes old; only the
		// unlocked one may be deleted when the groups list opens.
		Preferences.setDeleteOldMsgPosAndTime(1, 86400);
		MessageManager mm = new MessageManager(RuntimeEnvironment.getApplication());
		mm.putTableObject(message("old", 1000, false));
		mm.putTableObject(message("kept", 1000, true));
		groups(null);
		// The manager opened before the activity sees the activity's deletions in the same table.
		assertNull(mm.getTableObject("old"));
		assertTrue(mm.getTableObject("kept").locked);
		mm.close();
	}

	@Test
	public void joinByPickingAGroupInTheList() {
		login();
		GroupsJoinActivity a = open(GroupsJoinActivity.class);
		ExpandableListView list = view(a, R.id.group_join_explist);
		GroupsX3ExpListAdapter adapter = (GroupsX3ExpListAdapter) list.getExpandableListAdapter();
		int w = 0;
		while (!adapter.getData().get(w).parent.code.equals("W")) w++;
		// Clicking a top-level entry loads its children from the server, hence the wait below.
		list.performItemClick(null, w, w);
		final int voi = w;
		until(() -> adapter.getChildrenCount(voi) > 0);
		// The child view is a container: its first child is the owner header, tapped to open it,
		// and the loop then taps the row labelled with the group's name.
		ViewGroup owner = (ViewGroup) adapter.getChildView(w, 0, false, null, list);
		owner.getChildAt(0).performClick();
		for (int i = 1; i < owner.getChildCount(); i++)
			if (owner.getChildAt(i).findViewById(R.id.listview_exp_row_group_text) != null
					&& text(owner.getChildAt(i), R.id.listview_exp_row_group_text).equals("Komunikaty drogowe"))
				owner.getChildAt(i).performClick();
		// The adapter's selection is keyed by group code.
		assertTrue(adapter.getSelected().containsKey("PIA02"));
		click(a, R.id.group_join_accept_button);
		until(() -> user("u1").getAsJsonArray("groups").size() == 2);
		// The join reply replaces the wait dialog with one that confirm accepts; pressing earlier
		// would hit the wait dialog.
		until(() -> !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		confirm();
		assertTrue(user("u1").getAsJsonArray("groups").toString().contains("PIA02"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void joinByTypingACode() {
		login();
		GroupsJoinActivity a = open(GroupsJoinActivity.class);
		((EditText) view(a, R.id.group_join_codes_edit)).setText("tak.pia02");
		click(a, R.id.group_join_accept_button);
		until(() -> user("u1").getAsJsonArray("groups").size() == 2);
		assertTrue(user("u1").getAsJsonArray("groups").toString().contains("PIA02"));
	}

	@Test
	public void changedTermsWhileJoiningCloseTheWaitDialog() {
		login();
		GroupsJoinActivity a = open(GroupsJoinActivity.class);
		// Raising the server's terms version above the one the app accepted makes the join run
		// into changed terms.
		server.data().getAsJsonObject("groups_app").getAsJsonObject("terms").addProperty("version", 2);
		((EditText) view(a, R.id.group_join_codes_edit)).setText("PIA02");
		// No idle after the click, so the latest dialog taken next is this click's wait dialog.
		a.findViewById(R.id.group_join_accept_button).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		until(() -> !wait.isShowing());
		assertFalse(wait.isShowing());
	}

	@Test
	public void scannedQrCodeSelectsItsGroup() throws Exception {
		login();
		GroupsJoinActivity a = open(GroupsJoinActivity.class);
		ExpandableListView list = view(a, R.id.group_join_explist);
		GroupsX3ExpListAdapter adapter = (GroupsX3ExpListAdapter) list.getExpandableListAdapter();
		int w = 0;
		while (!adapter.getData().get(w).parent.code.equals("W")) w++;
		list.performItemClick(null, w, w);
		final int voi = w;
		until(() -> adapter.getChildrenCount(voi) > 0);
		click(a, R.id.group_join_scan_qr_code_button);
		// The scan button starts an activity for result; its Intent is used to open
		// QrCodesActivity.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		QrCodesActivity qr = open(QrCodesActivity.class, scan);
		// Encodes PIA02 into a 120 by 120 matrix and draws it black on white, pixel by pixel, as
		// the picture handed back below.
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode("PIA02", com.google.zxing.BarcodeFormat.QR_CODE, 120, 120);
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++)
				picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
		// The picture goes back to the QR screen under the data extra, as the result of the
		// activity that screen started.
		shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The QR screen's result is then passed on to the join screen for the scan Intent, which
		// selects the group.
		shadowOf(a).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		assertTrue(adapter.getSelected().containsKey("PIA02"));
	}
}
