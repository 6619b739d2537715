/*
 * Base class for the app's Robolectric tests. Before each test it starts a StubServer loaded from
 * the data file on a free port and points the app's server_url at it. After each test it stops the
 * server and clears WorkManager. Requests run on their own threads while the UI waits on the
 * paused main looper, so until alternates idling the looper with short sleeps. Logins write
 * straight into Preferences and skip the registration screens.
 */
package norratix.groups_only;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Base of the groups app's tests: the server stand-in on a free port with the data file's data, the
 * app pointed at it, and helpers that run the main looper while the request threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GroupsTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which port() then reports.
		server = StubServer.start(0, new File("../stubs/server/data.json"));
		// commit, not apply, so the URL is stored before any activity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "http://localhost:" + server.port() + "/").commit();
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared after every test as well as before the class, so a test that fails does not pass
		// its WorkManager on to the next one.
		forgetWorkManager();
	}

	/**
	 * The Application initialises WorkManager, whose instance outlives Robolectric's per-test
	 * Application; without this the next test's Application.onCreate throws "already initialized".
	 */
	@BeforeClass
	public static void forgetWorkManager() {
		WorkManagerImpl.setDelegate(null);
	}

	/** The phone book: the data file's three users, Jan (id 0), Ola (1) and Piotr (2). */
	public static class PhoneBook extends ContentProvider {
		/**
		 * The second number uses the international format with spaces, unlike the other two.
		 */
		private static final String[][] PEOPLE = { { "Jan", "600100200" }, { "Ola", "+48 600 100 300" }, { "Piotr", "600100400" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Raw-contact queries get one row per person, with contact_id equal to the index and
			// not deleted; every other query is answered as a lookup of one person.
			if (uri.toString().contains("raw_contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "deleted" });
				for (int i = 0; i < PEOPLE.length; i++) c.addRow(new Object[] { i, 0 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1" });
			// args[0] must be the id as a string, 0 to 2; any other value throws.
			c.addRow(PEOPLE[Integer.parseInt(args[0])]);
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	protected static void phoneBook() {
		// Registers the provider under the contacts authority, so the app's contact queries reach
		// PhoneBook; this must happen before any code reads contacts.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** Logs in as the data file's user u1 (contact c1), terms accepted. */
	protected void login() {
		login("u1", "c1");
	}

	/**
	 * Every login gets the same nick and phone; only the user and contact ids differ.
	 */
	protected void login(String userId, String contactId) {
		Preferences.setUserId(userId);
		Preferences.setUserContactId(contactId);
		Preferences.UserData d = new Preferences.UserData();
		d.nick = "Janek";
		d.phone = "48600100200";
		Preferences.setUserData(d);
		Preferences.setRegulationsAccepted(true);
		Preferences.setRegulationsUrl("http://localhost:8080/regulamin.html");
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void until(BooleanSupplier condition) {
		// 500 rounds of 20 ms; on timeout it returns without failing, and the caller's assertion
		// reports the failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		// A last idle delivers whatever was posted after the final check or after the time ran
		// out.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup runs the activity through create, start, resume and becoming visible, so its views
		// exist on return.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Waits for the activity to start another one and returns that Intent. */
	protected static Intent started(Activity a) {
		// getNextStartedActivity removes the Intent it returns, so each started Intent can be
		// taken only once.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends android.view.View> T view(Activity a, int id) {
		// Unchecked cast to the caller's type; a wrong type fails where the result is used.
		return (T) a.findViewById(id);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static void menu(Activity a, int id) {
		// After the menu click, idle runs anything the handler posted.
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** Presses the positive button of the dialog on screen. */
	protected static void confirm() {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Idles so that the click's handler runs before the test goes on.
		idle();
	}

	protected JsonObject user(String id) {
		// Reads under the server's monitor, the one tests hold to delay replies, so the data is
		// not read halfway through a change.
		synchronized (server) {
			for (com.google.gson.JsonElement e : server.data().getAsJsonObject("groups_app").getAsJsonArray("users"))
				if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}
}
