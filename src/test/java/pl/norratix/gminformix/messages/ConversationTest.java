/*
 * Tests the inbox and a conversation with umig-piaseczno inside a Robolectric host, on the data
 * Fixture prepares: a stub server, a Realm with one town and one sender, and the sender's messages
 * saved as a refresh saves them. Each test opens a screen through Fixture and acts on its views.
 * It then waits in Fixture.until for the app's background work, judging by the conversation list's
 * item count or by what the server's messages array received. Fixture.stop in tearDown stops the
 * server and deletes Realm.
 */
package pl.norratix.gminformix.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.PlayServicesDevice;
import pl.norratix.gminformix.navigation.HostActivity;
import pl.norratix.gminformix.navigation.WriteToSenderFragment;
import pl.norratix.gminformix.view.adapter.InboxPageAdapter;
import unnamed.AttachmentType;

/** The inbox and the conversation with a sender: a text, a photo through its preview, an audio note. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ConversationTest {
	private HostActivity activity;

	@Before
	public void setUp() throws Exception {
		Fixture.start();
		Fixture.storeMessages();
		// The camera, audio and storage permissions are granted up front, so the camera and audio
		// buttons go straight to their screens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		Fixture.stop();
	}

	private RecyclerView conversation() {
		// The current screen's conversation list. It can be read only while WriteToSenderFragment
		// is shown.
		return Fixture.view(activity, R.id.direct_communication_list);
	}

	/** The server's attachment messages from the user, of the attachment type given. */
	private static int sentAttachments(int type) {
		// Counts the server's messages that have both attachments and from_user, judged by the
		// type of the first attachment. For example, one photo sent makes
		// sentAttachments(AttachmentType.IMG) return 1.
		int n = 0;
		synchronized (Fixture.server) {
			for (JsonElement m : Fixture.server.data().getAsJsonArray("messages")) {
				if (m.getAsJsonObject().has("attachments") && m.getAsJsonObject().has("from_user")
						&& m.getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject().get("type").getAsInt() == type) n++;
			}
		}
		return n;
	}

	/**
	 * Four bytes are enough to leave a non-empty file where the app looks for the photo or the
	 * recording.
	 */
	private static void write(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3, 4 });
		}
	}

	@Test
	public void theInboxListsTheTownsConversationsAndOpensOne() throws Exception {
		activity = Fixture.fromHome(R.id.home_inbox);
		RecyclerView list = Fixture.view(activity, R.id.inbox_page_list);
		// The stored messages make up a single conversation in the inbox.
		assertEquals(1, list.getAdapter().getItemCount());
		InboxPageAdapter.Holder row = (InboxPageAdapter.Holder) list.findViewHolderForAdapterPosition(0);
		assertEquals("Dzień dobry, w czym możemy pomóc?", ((android.widget.TextView) row.itemView.findViewById(R.id.inbox_text)).getText().toString());
		row.itemView.performClick();
		// The tap must show WriteToSenderFragment holding the one message. conversationShown
		// returns -1 until that screen is current.
		Fixture.until(() -> conversationShown() == 1);
	}

	private int conversationShown() {
		return Fixture.screen(activity) instanceof WriteToSenderFragment ? conversation().getAdapter().getItemCount() : -1;
	}

	@Test
	public void theConversationLeftAtOnceClosesWithoutAFault() {
		activity = Fixture.openConversation();
		// Only 20 ms pass before going back, so the conversation is left while its first work is
		// still pending. The sender screen must then be shown with no failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(R.id.senderDetailsFragment, Fixture.nav(activity).getCurrentDestination().getId());
	}

	@Test
	public void aTextIsSentAndJoinsTheConversation() throws Exception {
		activity = Fixture.openConversation();
		((EditText) Fixture.view(activity, R.id.chat_input_text)).setText("Kiedy wywóz szkła?");
		Fixture.view(activity, R.id.chat_input_send).performClick();
		// The sent text becomes the second item of the list, and the input is cleared.
		Fixture.until(() -> conversation().getAdapter().getItemCount() == 2);
		assertEquals("", ((EditText) Fixture.view(activity, R.id.chat_input_text)).getText().toString());
	}

	@Test
	public void aPhotoIsPreviewedThenSent() throws Exception {
		activity = Fixture.openConversation();
		Fixture.view(activity, R.id.chat_input_camera).performClick();
		// The camera button has started an activity for a result. The file camera_photo.jpg is
		// written into the cache dir before RESULT_OK is fed back with no data.
		write(new File(activity.getCacheDir(), "camera_photo.jpg"));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Fixture.idle();
		assertEquals(R.id.attachmentPreviewFragment, Fixture.nav(activity).getCurrentDestination().getId());
		// Sending from the preview returns to the conversation. The server then holds one image
		// attachment, and the list holds two items.
		Fixture.view(activity, R.id.preview_send).performClick();
		Fixture.until(() -> Fixture.nav(activity).getCurrentDestination().getId() == R.id.writeToSenderFragment);
		assertEquals(1, sentAttachments(AttachmentType.IMG));
		Fixture.until(() -> conversation().getAdapter().getItemCount() == 2);
	}

	@Test
	public void anAudioNoteIsRecordedAndSent() throws Exception {
		activity = Fixture.openConversation();
		Fixture.view(activity, R.id.chat_input_audio).performClick();
		Fixture.idle();
		assertEquals(R.id.recordAudioFragment, Fixture.nav(activity).getCurrentDestination().getId());
		Fixture.view(activity, R.id.audio_record_button).performClick();
		// Two seconds of looper clock pass between the start and stop clicks of the record button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Fixture.view(activity, R.id.audio_record_button).performClick();
		// The recorder's stand-in on this host writes no sound: the note's bytes are put in its file.
		write(new File(activity.getCacheDir(), "recording.m4a"));
		Fixture.idle();
		// The first Button under audio_input, whatever its text, sends the note.
		Fixture.find(Fixture.view(activity, R.id.audio_input), android.widget.Button.class, null).performClick();
		Fixture.until(() -> Fixture.nav(activity).getCurrentDestination().getId() == R.id.writeToSenderFragment);
		assertEquals(1, sentAttachments(AttachmentType.AUDIO));
	}
}
