/*
 * Stores chats in the chat table and converts them between database rows, server JSON and the
 * Group type. Members are kept as JSON array text in the members column and parsed back into a
 * JSONArray on read, falling back to an empty array when the text does not parse.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.exceptions.ResponseException;

public class ChatManager extends BaseManager<Chat> {
	public static final String TABLE_NAME = "chat";
	public static final String ID = "chat_id";
	/**
	 * Row id used only by the table. It is not in TABLE_FIELDS, so parsed chats never carry it.
	 */
	public static final String _ID = "_id";
	public static final String STARRED = "starred";
	public static final String NAME = "name";
	public static final String ADMIN_ID = "admin_id";
	public static final String MEMBERS = "members";

	private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "( "
			+ ChatManager._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ChatManager.ID
			+ " TEXT UNIQUE, "
			+ ChatManager.STARRED
			+ " INTEGER, "
			+ ChatManager.ADMIN_ID
			+ " TEXT, "
			+ ChatManager.NAME
			+ " TEXT, "
			+ ChatManager.MEMBERS + " BLOB" + " );";
	
	private static final String[] TABLE_FIELDS = { ID, STARRED, ADMIN_ID, NAME,
		MEMBERS };

	public ChatManager(Context context) {
		super(context);
	}

	public static void onCreate(final SQLiteDatabase db) {
		db.execSQL(ChatManager.CREATE_STATEMENT);
	}

	public static void onUpgrade(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		ChatManager.onCreate(db);
	}

	@Override
	protected Chat parseCursorToTableObject(final Cursor c) {
		final Chat chat = new Chat();

		chat.id = c.getString(c.getColumnIndex(ChatManager.ID));
		// starred is written as a Boolean, which Android binds as 1 or 0, and is read back through
		// Utils.intToBool.
		chat.starred = Utils
				.intToBool(c.getInt(c.getColumnIndex(ChatManager.STARRED)));
		chat.admin_id = c
				.getString(c.getColumnIndex(ChatManager.ADMIN_ID));
		chat.name = c.getString(c.getColumnIndex(ChatManager.NAME));
		try {
			chat.members = new JSONArray(c.getString(c.getColumnIndex(ChatManager.MEMBERS)));
		} catch (JSONException e) {
			chat.members = new JSONArray();
		}
		

		return chat;
	}

	@Override
	protected ContentValues getContentValues(final Chat chat) {
		final ContentValues newValues = new ContentValues();

		newValues.put(ChatManager.ID, chat.id);
		newValues.put(ChatManager.STARRED, chat.starred);
		newValues.put(ChatManager.ADMIN_ID, chat.admin_id);
		newValues.put(ChatManager.NAME, chat.name);
		// members must be non-null here, since its JSON text is what gets stored.
		newValues.put(ChatManager.MEMBERS, chat.members.toString());

		return newValues;
	}
	
	/**
	 * Builds a Group with the chat's id as code, admin as owner, plus its name and star flag,
	 * marked as subscribed. Other Group fields keep their defaults.
	 */
	public static Group toGroup(Chat chat) {
		Group grp = new Group();
		
		grp.code = chat.id;
		grp.owner_id = chat.admin_id;
		grp.starred = chat.starred;
		grp.name = chat.name;
		grp.subscribed_to = true;
		
		return grp;
	}
	
	/**
	 * id, name and admin_id are required, and a missing one raises ResponseException with the JSON
	 * error message. members is optional and is read with getString and then re-parsed, so it may
	 * arrive as an array or as array text. starred is not read and keeps the Chat default.
	 */
	public static Chat parseJSONToChat(JSONObject jsonObject) throws ResponseException {
		Chat chat = new Chat();
		try {
			chat.id = jsonObject.getString("id");
			chat.name = jsonObject.getString("name");
			chat.admin_id = jsonObject.getString("admin_id");
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage());
		}

		try {
			chat.members = jsonObject.has("members") ? new JSONArray(jsonObject
				.getString("members")) : new JSONArray();
		} catch (JSONException e){
			throw new ResponseException("Unexpected data exception");
		}
		
		return chat;
	}

	@Override
	public String getTableName() {
		return ChatManager.TABLE_NAME;
	}

	@Override
	public String getTableIdField() {
		return ChatManager.ID;
	}

	@Override
	public String[] getTableFields() {
		return ChatManager.TABLE_FIELDS;
	}

}
