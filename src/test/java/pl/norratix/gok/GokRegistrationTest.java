/*
 * Opens the GOK registration screen through GokTestBase, waits for the server's clause and terms,
 * ticks the acceptance box and taps next. It then waits for the server to record one registration
 * for the town, for the stored sender to become selected, and for a unique WorkManager job to be
 * queued.
 */
package pl.norratix.gok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import norratix.groups_only.R;
import pl.norratix.gminformix.data.model.RealmSender;

/**
 * Registering for the GOK sender, chosen on the add-sender screen: the operator's clause and terms,
 * acceptance, then the registration on the server, the sender chosen, its data and timetables kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GokRegistrationTest extends GokTestBase {
	@Override
	boolean selected() {
		return false;
	}

	@Test
	public void acceptingTheTermsRegistersForTheSender() throws Exception {
		open(R.id.gokRegistrationFragment, null);
		// The clause text arrives from the server, so the test waits for it to show.
		waitFor(() -> withText(screen(), "Administrator danych") != null);
		assertTrue(withText(screen(), "Regulamin modułu odpadów") != null);
		// Next stays disabled until the acceptance box is checked.
		assertFalse(screen().findViewById(R.id.next_btn).isEnabled());
		((CheckBox) screen().findViewById(R.id.acceptance_cb)).setChecked(true);
		assertTrue(screen().findViewById(R.id.next_btn).isEnabled());

		screen().findViewById(R.id.next_btn).performClick();
		// Exactly one registration must reach the server's gok_registrations list, and it must
		// carry teryt 1418044.
		waitFor(() -> data("gok_registrations").size() == 1);
		assertEquals("1418044", data("gok_registrations").get(0).getAsJsonObject().get("teryt").getAsString());
		waitFor(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				// Each round opens and closes its own Realm instance to read the sender's current
				// state.
				return realm.where(RealmSender.class).equalTo("senderId", SENDER).findFirst().getHasSelected();
			}
		});
		WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
		// The unique work name joins the teryt and the sender id with a colon; get() blocks on the
		// returned future.
		assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("1418044:" + SENDER).get().get(0).getState());
	}
}
