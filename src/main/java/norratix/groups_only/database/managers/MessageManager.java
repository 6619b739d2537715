package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Message;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Maps Message objects to rows of the "message" table. A row is identified by the text id column,
 * not by the local _id.
 */
public class MessageManager extends BaseManager<Message> {

    public static final String ID = "id";
    public static final String CONTACT_ID = "contact_id";
    public static final String GROUP_CODE = "group_code";
    public static final String CHAT_ID = "chat_id";
    public static final String TYPE = "type";
    public static final String ATTACHMENT_URI = "attachment_uri";
    public static final String ATTACHMENT_TYPE = "attachment_type";
    public static final String ATTACHMENT_SIZE = "attachment_size";
    public static final String BODY = "body";
    public static final String READ = "read";
    public static final String READ_TIME = "read_time";
    public static final String EXPIRE_DATE = "expire_date";
    public static final String SENT_DATE = "sent_date";
    public static final String PRIORITY = "priority";
    public static final String CAN_REPLY = "can_reply";
    public static final String LOCKED = "locked";

    static final String TABLE_NAME = "message";
    public static final String _ID = "_id";
    /**
     * _id is the local row key. id is UNIQUE and is the column getTableIdField returns, so two
     * messages with the same server id cannot both be stored.
     */
    private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ID + " TEXT UNIQUE, " +
            CONTACT_ID + " TEXT, " +
            CHAT_ID + " TEXT, " +
            GROUP_CODE + " TEXT, " +
            TYPE + " TEXT, " +
            ATTACHMENT_URI + " TEXT, " +
            ATTACHMENT_TYPE + " TEXT, " +
            ATTACHMENT_SIZE + " INTEGER, " +
            BODY + " TEXT, " +
            READ + " INTEGER, " +
            READ_TIME + " INTEGER, " +
            EXPIRE_DATE + " INTEGER, " +
            SENT_DATE + " INTEGER, " +
            PRIORITY + " INTEGER, " +
            CAN_REPLY + " INTEGER, " +
            LOCKED + " INTEGER " +
            "); ";

    /**
     * Lists every column except _id. It must stay in step with CREATE_STATEMENT and
     * getContentValues when a column is added.
     */
    private static final String[] TABLE_FIELDS = {ID, CONTACT_ID, CHAT_ID, GROUP_CODE, TYPE, ATTACHMENT_URI, ATTACHMENT_TYPE,
            ATTACHMENT_SIZE, BODY, READ, READ_TIME, EXPIRE_DATE, SENT_DATE, PRIORITY, CAN_REPLY, LOCKED};


    public MessageManager(Context context) {
        super(context);
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STATEMENT);
    }

    /**
     * Drops the table before recreating it, so every stored message is lost on upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableIdField() {
        return ID;
    }

    @Override
    public String[] getTableFields() {
        return TABLE_FIELDS;
    }

    @Override
    protected ContentValues getContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put(ID, message.id);
        values.put(CONTACT_ID, message.contact_id);
        values.put(CHAT_ID, message.chat_id);
        values.put(GROUP_CODE, message.group_code);
        values.put(TYPE, message.type);
        values.put(ATTACHMENT_URI, message.attachment_uri);
        values.put(ATTACHMENT_TYPE, message.attachment_type);
        values.put(ATTACHMENT_SIZE, message.attachment_size);
        values.put(BODY, message.body);
        values.put(READ, message.read);
        values.put(READ_TIME, message.read_time);
        values.put(EXPIRE_DATE, message.expire_date);
        values.put(SENT_DATE, message.sent_date);
        values.put(PRIORITY, message.priority);
        // Booleans are stored as integers and read back with Utils.intToBool.
        values.put(CAN_REPLY, Utils.boolToInt(message.can_reply));
        values.put(LOCKED, Utils.boolToInt(message.locked));
        return values;
    }

    @Override
    protected Message parseCursorToTableObject(Cursor cursor) {
        Message msg = new Message();
        msg.id = cursor.getString(cursor.getColumnIndex(ID));
        msg.contact_id = cursor.getString(cursor.getColumnIndex(CONTACT_ID));
        msg.chat_id = cursor.getString(cursor.getColumnIndex(CHAT_ID));
        msg.group_code = cursor.getString(cursor.getColumnIndex(GROUP_CODE));
        msg.type = cursor.getString(cursor.getColumnIndex(TYPE));
        msg.attachment_uri = cursor.getString(cursor.getColumnIndex(ATTACHMENT_URI));
        msg.attachment_type = cursor.getInt(cursor.getColumnIndex(ATTACHMENT_TYPE));
        msg.attachment_size = cursor.getInt(cursor.getColumnIndex(ATTACHMENT_SIZE));
        // The body is read as bytes. parseJSONToMessage stores it as UTF-8 bytes.
        msg.body = cursor.getBlob(cursor.getColumnIndex(BODY));
        msg.read = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(READ)));
        msg.read_time = cursor.getLong(cursor.getColumnIndex(READ_TIME));
        msg.expire_date = cursor.getLong(cursor.getColumnIndex(EXPIRE_DATE));
        msg.sent_date = cursor.getLong(cursor.getColumnIndex(SENT_DATE));
        msg.priority = cursor.getInt(cursor.getColumnIndex(PRIORITY));
        msg.can_reply = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(CAN_REPLY)));
        msg.locked = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(LOCKED)));
        return msg;
    }

    public long getLastMessageTimeForGroup(String gCode) {
        Cursor cursor = null;
        try {
            // Sorted by sent_date descending, so the first row is the latest. Returns 0 when the
            // group has no messages.
            cursor = database.query(TABLE_NAME, new String[]{SENT_DATE}, GROUP_CODE + " like ? ", new String[]{gCode},
                    null, null, SENT_DATE + " DESC");
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(SENT_DATE));
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    public long getLastMessageTimeForChat(String chatId) {
        Cursor cursor = null;
        try {
            // Same as the group lookup, but keyed by chat id. Returns 0 for a chat with no
            // messages.
            cursor = database.query(TABLE_NAME, new String[]{SENT_DATE}, CHAT_ID + " like ? ", new String[]{chatId},
                    null, null, SENT_DATE + " DESC");
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(SENT_DATE));
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    public int deleteMessagesForGroup(String gCode) {
        return database.delete(TABLE_NAME, GROUP_CODE + " = ? ", new String[]{gCode});
    }

    public HashMap<String, Long> getLastMessageTimeForChats() {
        Cursor cursor = null;
        try {
            // Gives one row per chat_id with its latest sent_date. The value is read back by the
            // literal column name "MAX( sent_date )", so the spacing here must match the
            // getColumnIndex string below.
            cursor = database.rawQuery("SELECT MAX( " + SENT_DATE + " ), " + CHAT_ID +
                            " FROM " + TABLE_NAME + " GROUP BY ( " + CHAT_ID + " ) ORDER BY " + SENT_DATE + " DESC;",
                    null);
            HashMap<String, Long> map = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndex(CHAT_ID)),
                        cursor.getLong(cursor.getColumnIndex("MAX( " + SENT_DATE + " )")));
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    public HashMap<String, Long> getLastMessageTimeForGroups() {
        Cursor cursor = null;
        try {
            // Gives one row per group code with its latest sent_date. Like the chat version, it
            // relies on the column name "MAX( sent_date )" being spelled identically in both
            // places.
            cursor = database.rawQuery("SELECT MAX( " + SENT_DATE + " ), " + GROUP_CODE +
                            " FROM " + TABLE_NAME + " GROUP BY ( " + GROUP_CODE + " ) ORDER BY " + SENT_DATE + " DESC;",
                    null);
            HashMap<String, Long> map = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndex(GROUP_CODE)),
                        cursor.getLong(cursor.getColumnIndex("MAX( " + SENT_DATE + " )")));
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    public HashMap<String, Long> getLastMessageTimeForOwners() {
        Cursor cursor = null;
        try {
            // This is an inner join on the group code, so messages whose group code has no
            // group_table row are left out. The result is the latest time per owner across all of
            // that owner's groups.
            String query = "SELECT MAX( " + TABLE_NAME + "." + SENT_DATE + " ), group_table.owner_id"
                    + " FROM " + TABLE_NAME + ", group_table"
                    + " WHERE " + TABLE_NAME + "." + GROUP_CODE + " = group_table.code"
                    + " GROUP BY ( group_table.owner_id )"
                    + " ORDER BY " + TABLE_NAME + "." + SENT_DATE + " DESC;";
            cursor = database.rawQuery(query, null);
            HashMap<String, Long> map = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String owner = cursor.getString(cursor.getColumnIndex("owner_id"));
                // Index 0 is the MAX column because it is first in the SELECT.
                Long time = cursor.getLong(0);
                map.put(owner, time);
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    public HashMap<String, HashMap<String, Integer>> getNotReadMessagesCount() {
        Cursor cursor = null;
        try {
            // Counts unread (read = 0) messages per group and carries the group's owner. Groups
            // with no unread messages produce no row, so a missing key means zero.
            String query = "SELECT COUNT(" + TABLE_NAME + "." + MessageManager.READ + ")"
                    + ", " + TABLE_NAME + "." + GROUP_CODE
                    + ", group_table.owner_id"
                    + " FROM " + TABLE_NAME
                    + ", group_table"
                    + " WHERE " + TABLE_NAME + "." + GROUP_CODE + " = group_table.code"
                    + " AND " + TABLE_NAME + "." + MessageManager.READ + " = " + 0
                    + " "
                    + " GROUP BY ( " + TABLE_NAME + "." + GROUP_CODE + " )";
            cursor = database.rawQuery(query, null);
            HashMap<String, HashMap<String, Integer>> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String gcode = cursor.getString(cursor.getColumnIndex(GROUP_CODE));
                // Rows with an empty group code are skipped.
                if (!gcode.equals("")) {
                    String owner = cursor.getString(cursor.getColumnIndex("owner_id"));
                    int unread = cursor.getInt(0);
                    Log.d("TEST", "READ: " + unread + ", FOR: " + gcode);
                    // Builds a nested result of owner, then group code, then unread count. The
                    // inner map is created on the owner's first group.
                    if (!map.containsKey(owner)) {
                        map.put(owner, new HashMap<String, Integer>());
                    }
                    map.get(owner).put(gcode, unread);
                }
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    public HashMap<String, Integer> getUnreadMessagesCountInChats() {
        Cursor cursor = null;
        try {
            // Counts unread messages per chat. Chats with nothing unread are absent from the map,
            // and rows with an empty chat id are skipped.
            String query = "SELECT COUNT(" + TABLE_NAME + "." + MessageManager.READ + ")"
                    + ", " + TABLE_NAME + "." + CHAT_ID
                    + " FROM " + TABLE_NAME
                    + " WHERE " + TABLE_NAME + "." + MessageManager.READ + " = " + 0
                    + " "
                    + " GROUP BY ( " + TABLE_NAME + "." + CHAT_ID + " )";
            cursor = database.rawQuery(query, null);
            HashMap<String, Integer> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String chatId = cursor.getString(cursor.getColumnIndex(CHAT_ID));
                if (!chatId.equals("")) {
                    int unread = cursor.getInt(0);
                    map.put(chatId, unread);
                }
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    /**
     * id and type are required, and a missing one is rethrown as ResponseException. A missing body
     * becomes zero bytes. The other numeric and boolean fields default to 0 or false. chat_id and
     * group_code are not read from the JSON here.
     */
    public static Message parseJSONToMessage(JSONObject jSON) throws ResponseException {
        Message message = new Message();
        try {
            message.id = jSON.getString("id");
            message.body = jSON.optString("body").getBytes("UTF-8");
            message.type = jSON.getString("type");
            // A message parsed from JSON always starts unlocked.
            message.locked = false;
        } catch (UnsupportedEncodingException e) {
            throw new ResponseException(e.getMessage());
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
        // A missing sent_date gives 0, which sorts last in the descending queries above.
        message.sent_date = jSON.optLong("sent_date");
        message.read_time = jSON.optLong("read_time");
        message.expire_date = jSON.optLong("expire_date");
        message.read = Utils.intToBool(jSON.optInt("read"));
        message.can_reply = Utils.intToBool(jSON.optInt("can_reply"));
        message.contact_id = jSON.optString("contact_id");
        message.attachment_uri = jSON.optString("attachment_uri");
        message.priority = jSON.optInt("priority");
        message.attachment_type = jSON.optInt("attachment_type");
        message.attachment_size = jSON.optInt("attachment_size");
        return message;
    }

}
