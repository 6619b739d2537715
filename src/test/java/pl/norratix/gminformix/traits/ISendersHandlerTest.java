/*
 * Tests ISendersHandler directly on the default Realm, which is emptied before each test. Senders
 * are parsed from lenient JSON with Gson and inserted for a town. Selected groups and messages are
 * then set in one transaction, the handler's update or remove runs in another, and the stored
 * RealmSender and RealmMessage rows are checked. A stored sender is identified by its town id and
 * sender id together.
 */
package pl.norratix.gminformix.traits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import io.realm.RealmList;
import pl.norratix.gminformix.data.model.RealmLong;
import pl.norratix.gminformix.data.model.RealmMessage;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.Sender;
import pl.norratix.gminformix.domain.mapper.server.SenderMapper;

@RunWith(RobolectricTestRunner.class)
public class ISendersHandlerTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own handler.
	 */
	private final ISendersHandler handler = new ISendersHandler();

	private static List<Sender> senders(String json) {
		// Gson parses a String leniently, which accepts the unquoted keys and single-quoted
		// strings these tests use.
		return Arrays.asList(new Gson().fromJson(json, Sender[].class));
	}

	private static RealmSender sender(Realm realm, long townId, String senderId) {
		// The same senderId can be stored once per town, so both fields are needed to pick one
		// row; findFirst gives null when there is none.
		return realm.where(RealmSender.class).equalTo("townId", townId).equalTo("senderId", senderId).findFirst();
	}

	/**
	 * Builds an unmanaged message whose townCount always equals the number of town ids given.
	 */
	private static RealmMessage message(String id, String senderId, long... townIds) {
		RealmMessage message = new RealmMessage();
		message.setId(id);
		message.setSenderId(senderId);
		RealmList<RealmLong> ids = new RealmList<>();
		for (long townId : townIds) {
			ids.add(new RealmLong(townId));
		}
		message.setTownIds(ids);
		message.setTownCount(townIds.length);
		return message;
	}

	@Before
	public void setUp() {
		try (Realm realm = Realm.getDefaultInstance()) {
			// deleteAll empties every table, so each test starts with no senders or messages.
			realm.executeTransaction(Realm::deleteAll);
		}
	}

	@Test
	public void updateDeletesGoneSendersUpdatesKeptOnesAndAddsNewOnes() {
		try (Realm realm = Realm.getDefaultInstance()) {
			// Town 7 starts with senders a and b; b has the keyword x and the groups g1 and g2.
			realm.executeTransaction(r -> handler.insertSenders(r, 7L, senders(
					"[{id:1,sender_id:'a',name:'A'},{id:2,sender_id:'b',name:'B',keywords:['x'],"
							+ "groups:[{id:'g1',name:'G1'},{id:'g2',name:'G2'}]}]")));
			// Selects g1 of b and adds a message m1 from a, to see what the update does to them.
			realm.executeTransaction(r -> {
				RealmSender b = sender(r, 7L, "b");
				b.getGroups().get(0).setSelected(true);
				b.setSelectedCount(1);
				b.setHasSelected(true);
				r.insert(message("m1", "a", 7L));
			});

			// The new list drops a, changes b's name, keywords and groups (g1 gone, g2 renamed, g3
			// added), and adds c and d, where d has no name.
			realm.executeTransaction(r -> handler.updateExistingSenders(r, SenderMapper.INSTANCE, 7L, senders(
					"[{id:2,sender_id:'b',name:'B2',keywords:['y'],groups:[{id:'g2',name:'G2b'},{id:'g3',name:'G3'}]},"
							+ "{id:3,sender_id:'c',name:'C'},{id:4,sender_id:'d'}]")));

			assertNull(sender(realm, 7L, "a"));
			// Deleting a sender that is gone also deletes its messages.
			assertEquals(0, realm.where(RealmMessage.class).equalTo("senderId", "a").count());
			RealmSender b = sender(realm, 7L, "b");
			assertEquals("B2", b.getName());
			assertEquals("y", b.getKeywords().get(0).getValue());
			assertEquals(1, b.getKeywords().size());
			// Groups follow the order of the new list: g2, then g3.
			assertEquals(Arrays.asList("g2", "g3"), Arrays.asList(b.getGroups().get(0).getId(), b.getGroups().get(1).getId()));
			assertEquals("G2b", b.getGroups().get(0).getName());
			// g1 was the only selected group and it is gone, so the selected count drops to 0 and
			// hasSelected to false.
			assertEquals(0, b.getSelectedCount());
			assertFalse(b.getHasSelected());
			assertEquals("C", sender(realm, 7L, "c").getName());
			// d, which has no name, is not stored.
			assertNull(sender(realm, 7L, "d"));
		}
	}

	@Test
	public void removingASenderSharedWithAnotherTownKeepsTheSharedMessages() {
		try (Realm realm = Realm.getDefaultInstance()) {
			realm.executeTransaction(r -> {
				// The same sender id s is inserted as two rows, one for town 1 and one for town 2,
				// each with group g then selected.
				handler.insertSenders(r, 1L, senders("[{id:1,sender_id:'s',name:'S',groups:[{id:'g'}]}]"));
				handler.insertSenders(r, 2L, senders("[{id:2,sender_id:'s',name:'S',groups:[{id:'g'}]}]"));
				for (long town : new long[] {1L, 2L}) {
					RealmSender s = sender(r, town, "s");
					s.getGroups().get(0).setSelected(true);
					s.setSelectedCount(1);
					s.setHasSelected(true);
				}
				// only1 belongs to town 1 alone, while both is shared by towns 1 and 2.
				r.insert(message("only1", "s", 1L));
				r.insert(message("both", "s", 1L, 2L));
			});

			realm.executeTransaction(r -> handler.removeSender(r, 1L, "s"));

			// Removing s from town 1 deletes the message seen only there.
			assertEquals(0, realm.where(RealmMessage.class).equalTo("id", "only1").count());
			RealmMessage both = realm.where(RealmMessage.class).equalTo("id", "both").findFirst();
			// The shared message stays, with town 1 taken out of its town ids and only town 2
			// left.
			assertEquals(1, both.getTownIds().size());
			assertEquals(2L, both.getTownIds().get(0).getValue());
			// Town 1's row is still stored but no longer selected, while town 2's row keeps its
			// selection.
			assertFalse(sender(realm, 1L, "s").getHasSelected());
			assertTrue(sender(realm, 2L, "s").getHasSelected());
		}
	}
}
