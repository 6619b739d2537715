/*
 * Tests a group conversation, attachments, the voice recorder, a poll and push handling.
 * conversationIntent reaches the conversation the way a user does, from the groups list, and
 * conversation waits for its two stored messages. Sending then waits for a third row and checks
 * the last element of the server's messages array. Activity results are delivered straight to
 * onActivityResult, and pushes run GCMIntentService by hand, so the tests check notifications and
 * local tables without any real device service.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.MessageManager;

/** A conversation, the voice recorder, a poll, pushes and notifications. */
public class MessagesTest extends GroupsTest {
	/** The Intent of group PIA01's conversation, opened from the groups list as the user does. */
	private Intent conversationIntent() {
		login();
		GroupsActivity g = open(GroupsActivity.class);
		ExpandableListView groups = view(g, R.id.groups_list_groups);
		until(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		groups.expandGroup(0);
		// Once group 0 is expanded, flat position 1 is its first child, PIA01; the click starts
		// the conversation.
		groups.performItemClick(null, 1, 0);
		return started(g);
	}

	private MessageActivity conversation() {
		MessageActivity m = open(MessageActivity.class, conversationIntent());
		// The conversation shows two messages from the server's data once loaded; send waits for a
		// third.
		until(() -> list(m).getCount() == 2);
		return m;
	}

	private static ListView list(Activity m) {
		return view(m, R.id.message_activity_list);
	}

	private JsonObject lastMessage() {
		JsonArray all = server.data().getAsJsonObject("groups_app").getAsJsonArray("messages");
		// Takes the last element, so the message under test is the one the server appended most
		// recently.
		return all.get(all.size() - 1).getAsJsonObject();
	}

	private void send(MessageActivity m, String text) {
		((EditText) view(m, R.id.message_add_message)).setText(text);
		click(m, R.id.message_send);
		until(() -> list(m).getCount() == 3);
	}

	@Test
	public void readAndSendAMessage() {
		MessageActivity m = conversation();
		assertEquals("Prosimy o udział w ankiecie o nowym parku.", Utils.decodeBase64(((norratix.groups_only.database.tables.Message) list(m).getItemAtPosition(1)).body));
		send(m, "Dziękuję za informację");
		assertEquals("Dziękuję za informację", lastMessage().get("body").getAsString());
		assertEquals("PIA01", lastMessage().get("group_code").getAsString());
	}

	@Test
	public void sendAVoiceNoteAsAttachment() throws Exception {
		MessageActivity m = conversation();
		// A five-byte file in the cache directory; the attachment size checked later equals its
		// length, and the extension comes from its name.
		File note = new File(m.getCacheDir(), "1.3gp");
		try (FileOutputStream out = new FileOutputStream(note)) {
			out.write(new byte[] { 1, 2, 3, 4, 5 });
		}
		// Delivers the recorder's result directly, with request code 4102 and the file path under
		// VOICE_FILE_PATH.
		m.onActivityResult(4102, Activity.RESULT_OK, new Intent().putExtra(VoiceRecordActivity.VOICE_FILE_PATH, note.getPath()));
		send(m, "Nagranie");
		assertEquals(5, lastMessage().get("attachment_size").getAsInt());
		assertEquals("3gp", lastMessage().get("attachment_ext").getAsString());
	}

	@Test
	public void pictureWithoutAFileIsRefused() {
		MessageActivity m = conversation();
		// A content Uri with no file behind it; the activity must refuse it with a toast instead
		// of attaching it.
		m.onActivityResult(4098, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/1")));
		assertEquals("Nie udało się załadować zdjęcia", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPhotoAfterTheScreenWasRecreated() throws Exception {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, conversationIntent()).setup();
		RoboMenuItem take = new RoboMenuItem();
		// The context-menu handler here picks by order; order 3 starts the camera with an output
		// Uri.
		take.setOrder(3);
		c.get().onContextItemSelected(take);
		Uri photo = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes three bytes to the place the camera was told to save to.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// recreate destroys and rebuilds the activity, so the photo's location must survive in
		// saved state for the result below to find it.
		c.recreate();
		// A camera result carries no Intent, so the activity must rely on the location it kept.
		c.get().onActivityResult(4099, Activity.RESULT_OK, null);
		send(c.get(), "Zdjęcie");
		assertEquals(3, lastMessage().get("attachment_size").getAsInt());
	}

	@Test
	public void chatNoLongerStoredClosesItsScreen() {
		login();
		// No chats were fetched, so ch1 is not in the local table and the screen finishes at once
		// with a toast.
		MessageActivity m = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("chat_id", "ch1"));
		assertTrue(m.isFinishing());
		assertEquals(m.getString(R.string.message_a_error_no_chat_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recorderReturnsTheRecordedFile() {
		VoiceRecordActivity a = open(VoiceRecordActivity.class);
		// Record, stop and accept, in that order; the result must carry a .3gp path.
		click(a, R.id.voice_recorder_button_record);
		click(a, R.id.voice_recorder_button_stop);
		click(a, R.id.voice_recorder_button_accept);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getStringExtra(VoiceRecordActivity.VOICE_FILE_PATH).endsWith(".3gp"));
	}

	@Test
	public void closingTheRecorderWhileRecordingReleasesTheMicrophone() {
		ActivityController<VoiceRecordActivity> c = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
		click(c.get(), R.id.voice_recorder_button_record);
		// Reads the MediaRecorder inside the activity's private recorder field by reflection, so
		// it can be checked after the activity is destroyed.
		android.media.MediaRecorder mic = ReflectionHelpers.getField(ReflectionHelpers.getField(c.get(), "recorder"), "recorder");
		// Closes the screen the way the system does while recording is still running.
		c.pause().stop().destroy();
		assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
	}

	@Test
	public void answerAPollFromItsMessage() {
		MessageActivity m = conversation();
		// Row 1 is the poll message; its attachment view starts the poll screen.
		ViewGroup row = (ViewGroup) list(m).getAdapter().getView(1, null, list(m));
		row.findViewById(R.id.message_template_attachment).performClick();
		Intent poll = started(m);
		assertEquals("p1", poll.getStringExtra("poll_id"));
		AttachmentPollActivity p = open(AttachmentPollActivity.class, poll);
		ListView questions = view(p, R.id.poll_questions);
		// Item 1 is the first question; its second child holds the options, and the first option
		// is tapped; item 4's first child is then tapped to send.
		ViewGroup first = (ViewGroup) questions.getAdapter().getView(1, null, questions);
		((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
		((ViewGroup) questions.getAdapter().getView(4, null, questions)).getChildAt(0).performClick();
		until(() -> server.data().getAsJsonObject("groups_app").getAsJsonArray("poll_answers").size() == 1);
		JsonObject answer = server.data().getAsJsonObject("groups_app").getAsJsonArray("poll_answers").get(0).getAsJsonObject();
		// The first answer's chosen list holds index 0, the option tapped above.
		assertEquals("[0]", answer.getAsJsonArray("answers").get(0).getAsJsonObject().get("chosen").toString());
		until(p::isFinishing);
		assertTrue(p.isFinishing());
	}

	private static void push(String json) {
		// A GCM receive Intent with the payload as a JSON string under message; the service
		// handles it synchronously in onHandleIntent.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json);
		Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void groupMessagePushFetchesAndNotifies() {
		login();
		push("{\"type\":\"group_message\",\"body\":\"Nowy komunikat\",\"code\":\"PIA01\"}");
		until(() -> shadowOf(notifications()).size() == 1);
		// The push makes the app fetch the group's messages, so two rows are stored locally
		// afterwards.
		assertEquals(2, new MessageManager(RuntimeEnvironment.getApplication()).getTableObjects().size());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Nowy komunikat", shadowOf(n).getContentText());
		// The notification's pending intent holds several intents; the second one carries the
		// group id.
		Intent tap = shadowOf(n.contentIntent).getSavedIntents()[1];
		assertEquals("PIA01", tap.getStringExtra("group_id"));
	}

	@Test
	public void otherPushOnlyNotifiesAndOpensTheGroups() {
		login();
		push("{\"type\":\"other\",\"body\":\"Komunikat serwisowy\",\"code\":\"\"}");
		// No wait is used: a notification of this type is already posted when onHandleIntent
		// returns.
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(GroupsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void newChatPushFetchesTheChats() {
		login();
		push("{\"type\":\"new_chat\",\"body\":\"Zaproszono Cię do czatu\",\"code\":\"\"}");
		until(() -> shadowOf(notifications()).size() == 1);
		assertEquals(1, shadowOf(notifications()).size());
		// The push made the app fetch the chats into the local table.
		assertEquals("Zebranie mieszkańców", new ChatManager(RuntimeEnvironment.getApplication()).getTableObject("ch1").name);
	}
}
