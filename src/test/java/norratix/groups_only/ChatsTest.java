/*
 * Drives the chat screens under Robolectric against the server that GroupsTest starts. Each test
 * logs in, fills the local chat and contact tables through chatsAndContacts, and opens a screen
 * either from the groups menu or with a direct Intent. It then checks the Intent that screen
 * starts, or the server's JSON after the app's requests. The chat helper reads the server's data
 * rather than the local database, so the assertions see what the requests changed on the server.
 */
package norratix.groups_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.network.Server;

/** The chats list (reached from the groups' menu), leaving, creating and editing chats. */
public class ChatsTest extends GroupsTest {
	/** The user's chats and contacts fetched as the app does on a push and in the settings. */
	private void chatsAndContacts() {
		// The phone book provider must be registered before synchronizeContacts reads the device
		// contacts; otherwise Utils.getContactsData has nothing to send.
		phoneBook();
		// With a null Handler no reply is handed to a screen, so the wait below polls the tables
		// instead.
		Server.getInstance().getChats((android.os.Handler) null);
		Server.getInstance().synchronizeContacts(null, Utils.getContactsData(RuntimeEnvironment.getApplication()));
		// Both tables must be non-empty; waiting on only one would let a screen open before the
		// other has rows.
		until(() -> new ChatManager(RuntimeEnvironment.getApplication()).getTableObjectCount() > 0
				&& new ContactManager(RuntimeEnvironment.getApplication()).getTableObjectCount() > 0);
	}

	/**
	 * Returns the chat with that id from the server's groups_app.chats array, or null when none
	 * matches.
	 */
	private JsonObject chat(String id) {
		for (com.google.gson.JsonElement e : server.data().getAsJsonObject("groups_app").getAsJsonArray("chats"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	private static void pick(ListView list, int position) {
		// Hands the listener a row view built by the adapter rather than null, so a listener that
		// reads the clicked view gets one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private ChatsActivity chats() {
		GroupsActivity g = open(GroupsActivity.class);
		menu(g, R.id.chats);
		// The chats screen is built from the Intent the groups screen started, so it gets the
		// extras that menu item adds.
		return open(ChatsActivity.class, started(g));
	}

	@Test
	public void chatsListOpensAConversation() {
		login();
		chatsAndContacts();
		ChatsActivity a = chats();
		ListView list = view(a, R.id.chats_list_chats);
		assertEquals("Zebranie mieszkańców", list.getItemAtPosition(0).toString());
		// Position 0 is the chat checked above; tapping it must start a conversation carrying chat
		// id ch1.
		list.performItemClick(null, 0, 0);
		assertEquals("ch1", started(a).getStringExtra("chat_id"));
	}

	@Test
	public void longPressLeavesAChat() {
		login();
		chatsAndContacts();
		ChatsActivity a = chats();
		ListView list = view(a, R.id.chats_list_chats);
		// The listener returns true when it consumes the press; confirm then accepts the dialog it
		// shows.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		confirm();
		until(() -> list.getCount() == 0);
		// After the logged-in contact c1 leaves, c2 is the only member left in ch1 on the server.
		assertEquals("[\"c2\"]", chat("ch1").getAsJsonArray("members").toString());
	}

	@Test
	public void newChatWithAPickedContact() {
		login();
		chatsAndContacts();
		ChatsActivity list = chats();
		menu(list, R.id.subscriptions);
		ChatNewActivity a = open(ChatNewActivity.class, started(list));
		pick(view(a, R.id.chat_new_contacts_list), 0);
		((EditText) view(a, R.id.chat_new_topic_edit)).setText("Sąsiedzi");
		click(a, R.id.chat_new_start_button);
		Intent conversation = started(a);
		JsonObject created = chat(conversation.getStringExtra("chat_id"));
		assertEquals("Sąsiedzi", created.get("name").getAsString());
		// The chat is created by the user logged in as contact c1, who becomes its admin.
		assertEquals("c1", created.get("admin_id").getAsString());
	}

	@Test
	public void adminEditsTheMembers() {
		// Logs in as u2 with contact c2 instead of the default u1 and c1.
		login("u2", "c2");
		chatsAndContacts();
		MessageActivity m = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("chat_id", "ch1"));
		menu(m, R.id.menu_chat_edit_button);
		ChatEditActivity a = open(ChatEditActivity.class, started(m));
		ListView contacts = view(a, R.id.chat_edit_contacts_list);
		// The row order of the contacts list is not fixed here, so the test looks for the row
		// whose label starts with the name; with two rows the index is 0 or 1.
		int piotr = contacts.getItemAtPosition(0).toString().startsWith("Piotr") ? 0 : 1;
		pick(contacts, piotr);
		click(a, R.id.chat_edit_start_button);
		assertEquals("ch1", started(a).getStringExtra("chat_id"));
		java.util.Set<String> members = new java.util.HashSet<>();
		chat("ch1").getAsJsonArray("members").forEach(member -> members.add(member.getAsString()));
		// Members are compared as sets, so their order in the server's array doesn't matter.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("c1", "c3")), members);
	}
}
