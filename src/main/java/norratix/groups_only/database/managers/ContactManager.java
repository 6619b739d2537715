/*
 * Persists contacts in the contact table and maps them to and from rows and server JSON. Contacts
 * are keyed by contact_id, and the is_ignored flag can be changed on its own through setIgnoredTo.
 * The groups list is stored as JSON array text and parsed back on read, becoming an empty array
 * when it does not parse.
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
import norratix.groups_only.database.tables.Contact;

public class ContactManager extends BaseManager<Contact> {

	public static final String TABLE_NAME = "contact";
	public static final String _ID = "_id";
	public final static String ID = "contact_id";
	public static final String HASH_MD5 = "hash_md5";
	public static final String HASH_SHA1 = "hash_sha1";
	public static final String NAME = "name";
	public static final String SURNAME = "surname";
	public static final String NICK = "nick";
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	public static final String IS_IGNORED = "is_ignored";
	public static final String GROUPS = "groups";
	
	/**
	 * contact_id is UNIQUE, so a second contact with the same id makes putTableObject return null
	 * and makes putOrUpdateTableObject replace the old row.
	 */
	static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT UNIQUE, " + HASH_MD5 + " TEXT, " + HASH_SHA1
			+ " TEXT, " + NAME + " TEXT, " + SURNAME + " TEXT, " + NICK
			+ " TEXT," + PHONE + " TEXT, " + EMAIL + " TEXT, " + IS_IGNORED
			+ " INTEGER, " + GROUPS + " TEXT );";

	private static final String[] TABLE_FIELDS = { ID, HASH_MD5, HASH_SHA1,
			NAME, SURNAME, NICK, PHONE, EMAIL, IS_IGNORED, GROUPS };

	public ContactManager(Context context) {
		super(context);
	}

	public static void onCreate(final SQLiteDatabase db) {
		db.execSQL(ContactManager.CREATE_STATEMENT);
	}

	public static void onUpgrade(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		ContactManager.onCreate(db);
	}

	/**
	 * Changes only is_ignored on rows whose contact_id matches contactString by LIKE. Returns how
	 * many rows changed, which is 0 for an unknown id.
	 */
	public int setIgnoredTo(final String contactString, final boolean value) {
		int updated = 0;

		final ContentValues newValues = new ContentValues();

		newValues.put(ContactManager.IS_IGNORED, Utils.boolToInt(value));

		updated = this.database.update(TABLE_NAME, newValues, ContactManager.ID
				+ " like ? ", new String[] { contactString });

		return updated;
	}

	protected ContentValues getContentValues(final Contact contact) {
		final ContentValues newValues = new ContentValues();

		newValues.put(ContactManager.ID, contact.id);
		newValues.put(ContactManager.HASH_MD5, contact.hashMD5);
		newValues.put(ContactManager.HASH_SHA1, contact.hashSHA);
		newValues.put(ContactManager.NAME, contact.name);
		newValues.put(ContactManager.SURNAME, contact.surname);
		newValues.put(ContactManager.NICK, contact.nick);
		newValues.put(ContactManager.PHONE, contact.phone);
		newValues.put(ContactManager.EMAIL, contact.email);
		// The Boolean is bound as 1 or 0. groups must be non-null on the next line, since its text
		// is what gets stored.
		newValues.put(ContactManager.IS_IGNORED, contact.is_ignored);
		newValues.put(ContactManager.GROUPS, contact.groups.toString());

		return newValues;
	}

	protected Contact parseCursorToTableObject(final Cursor c) {
		final Contact contact = new Contact();

		contact.id = c.getString(c.getColumnIndex(ContactManager.ID));
		contact.hashMD5 = c
				.getString(c.getColumnIndex(ContactManager.HASH_MD5));
		contact.hashSHA = c.getString(c
				.getColumnIndex(ContactManager.HASH_SHA1));
		contact.name = c.getString(c.getColumnIndex(ContactManager.NAME));
		contact.surname = c
				.getString(c.getColumnIndex(ContactManager.SURNAME));
		contact.nick = c.getString(c.getColumnIndex(ContactManager.NICK));
		contact.phone = c.getString(c.getColumnIndex(ContactManager.PHONE));
		contact.email = c.getString(c.getColumnIndex(ContactManager.EMAIL));
		contact.is_ignored = Utils.intToBool(c.getInt(c
				.getColumnIndex(ContactManager.IS_IGNORED)));
		// Text that does not parse as a JSON array leaves an empty array instead of failing the
		// whole read.
		try {
			contact.groups = new JSONArray(c.getString(c
					.getColumnIndex(ContactManager.GROUPS)));
		} catch (JSONException e) {
			contact.groups = new JSONArray();
		}

		return contact;
	}

	@Override
	public String getTableName() {
		return ContactManager.TABLE_NAME;
	}

	@Override
	public String getTableIdField() {
		return ContactManager.ID;
	}

	@Override
	public String[] getTableFields() {
		return ContactManager.TABLE_FIELDS;
	}

	/**
	 * Reads the JSON keys named after the columns, e.g. "contact_id" and "hash_md5". optString
	 * turns a missing key into an empty string, so none of the string fields read here ends up
	 * null. phone and is_ignored are not read and keep the Contact defaults. groups falls back to
	 * an empty array when the key is absent or not an array.
	 */
	public static Contact parseJSONToContact(final JSONObject jObj) {
		Contact retVal = null;

		retVal = new Contact();

		retVal.name = jObj.optString(ContactManager.NAME);
		retVal.surname = jObj.optString(ContactManager.SURNAME);
		retVal.nick = jObj.optString(ContactManager.NICK);

		retVal.id = jObj.optString(ContactManager.ID);
		retVal.hashMD5 = jObj.optString(ContactManager.HASH_MD5);
		retVal.hashSHA = jObj.optString(ContactManager.HASH_SHA1);

		retVal.email = jObj.optString(ContactManager.EMAIL);

		retVal.groups = jObj.optJSONArray(ContactManager.GROUPS);
		
		if(retVal.groups == null) {
			retVal.groups = new JSONArray();
		}

		return retVal;
	}

}
