/*
 * Drives the groups screens through Robolectric against the server that GroupsTest provides, and
 * checks the cases where the app refuses an action or sends the user elsewhere. The cases are a
 * short nick, an unanswered required poll question, no connection at start, a TLS handshake
 * against a plain HTTP socket, a timeout code, an unknown user and a raised terms version. Each
 * test builds its own state first (login, phone book, server data). It then asserts the toast
 * text, the server's stored data or the activity started next.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norratix.groups_only.network.BaseRequest;
import norratix.groups_only.network.Server;

/** The rules and error paths the screens rest on: validation and the codes 1000, 1001, 1002, 102 and 205. */
public class RulesTest extends GroupsTest {
	/**
	 * Toasts can come from background callbacks, so this waits until one has been shown before
	 * reading its text.
	 */
	private static String toast() {
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registrationRejectsAShortNick() {
		RegisterActivity a = open(RegisterActivity.class);
		((EditText) view(a, R.id.phone_number_text)).setText("48600100500");
		((EditText) view(a, R.id.nick_edittext)).setText("Ala");
		// The nick set above has three characters, fewer than the eight the message asks for, so
		// the click must stop at validation: a toast is shown and no activity is started.
		click(a, R.id.register_button);
		assertEquals("Pseudonim musi mieć co najmniej 8 znaków", toast());
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pollWithoutARequiredAnswerIsNotSent() {
		login();
		// The poll is fetched with no callback, and the test waits until it is stored locally
		// before opening the screen that receives only its id.
		Server.getInstance().getPoll(null, "p1");
		until(() -> new norratix.groups_only.database.managers.PollManager(RuntimeEnvironment.getApplication()).getTableObject("p1") != null);
		AttachmentPollActivity p = open(AttachmentPollActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AttachmentPollActivity.class).putExtra("poll_id", "p1"));
		ListView questions = view(p, R.id.poll_questions);
		((ViewGroup) questions.getAdapter().getView(4, null, questions)).getChildAt(0).performClick();
		assertTrue(toast().length() > 0);
		// The server's stored answers are still empty, so nothing was posted.
		assertEquals(0, server.data().getAsJsonObject("groups_app").getAsJsonArray("poll_answers").size());
	}

	@Test
	public void noConnectionAtStartClosesTheApp() {
		// Stopping the server before the splash opens makes its first request fail, and the splash
		// must show the no-connection toast and finish.
		server.stop();
		SplashActivity a = open(SplashActivity.class);
		assertEquals("Brak połączenia z internetem", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sslFailureIsReported() throws Exception {
		login();
		// A plain socket on a free port answers the TLS client with a bare HTTP line, so the
		// handshake fails and the app must report it as a certificate error.
		java.net.ServerSocket plain = new java.net.ServerSocket(0);
		new Thread(() -> {
			try (java.net.Socket s = plain.accept()) {
				s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
			} catch (java.io.IOException e) {
				// the test fails on its own
			}
		}).start();
		// The URL is switched to https on that port after login, so the request made from the
		// terms button goes to the plain socket.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "https://localhost:" + plain.getLocalPort() + "/").commit();
		click(open(SettingsActivity.class), R.id.settings_terms_button);
		assertEquals("Błąd certyfikatu SSL serwera", toast());
		// The socket is closed only after the assertion, so the port stays bound while the request
		// runs.
		plain.close();
	}

	@Test
	public void timeoutIsReported() {
		// handleErrors is called directly with the TIMEOUT code; the test reads the toast without
		// waiting, so it must be shown before the call returns true.
		assertTrue(Server.handleErrors(open(SplashActivity.class), BaseRequest.TIMEOUT));
		assertEquals("Przekroczono czas oczekiwania na połączenie z serwerem. Spróbuj później.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownUserIsForgotten() {
		// Per the test's name, the server does not know this user; after a sync, both stored ids
		// must be cleared to empty strings.
		login("u9", "c9");
		phoneBook();
		click(open(SettingsActivity.class), R.id.settings_synchronize_button);
		until(() -> Preferences.getUserId().equals(""));
		assertEquals("", Preferences.getUserContactId());
	}

	@Test
	public void changedTermsLeadBackToTheGroups() {
		login();
		phoneBook();
		// Raising the server's terms version after login makes the next sync see newer terms than
		// the ones accepted.
		server.data().getAsJsonObject("groups_app").getAsJsonObject("terms").addProperty("version", 2);
		SettingsActivity a = open(SettingsActivity.class);
		click(a, R.id.settings_synchronize_button);
		// A ProgressDialog is also an AlertDialog, so the wait passes over the sync's progress
		// dialog and stops only at the prompt that confirm() then accepts.
		until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		confirm();
		Intent groups = started(a);
		assertEquals(GroupsActivity.class.getName(), groups.getComponent().getClassName());
		// The groups screen must be started with the extra finish set to 1, not as a plain return.
		assertEquals(1, groups.getIntExtra("finish", 0));
	}
}
