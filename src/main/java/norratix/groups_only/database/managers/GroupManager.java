/*
 * Keeps groups in group_table, keyed by their code, and maps them to and from rows and server
 * JSON. Besides the generic BaseManager operations, it flips single columns in place: is_active
 * for all groups of one owner or of every owner in a region, and subscribed_to for one group, with
 * isSubscribedTo reading that flag back. The region update reaches the owner table through a
 * sub-select, so that table must exist with short_name and region_id columns.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.exceptions.ResponseException;

public class GroupManager extends BaseManager<Group> {

	public static final String TABLE_NAME = "group_table";
	public static final String _ID = "_id";
	public static final String CODE = "code";
	public static final String SUBSCRIBED_TO = "subscribed_to";
	public static final String STARRED = "starred";
	public static final String NAME = "name";
	public static final String OWNER_ID = "owner_id";
	public static final String IS_ACTIVE = "is_active";

	private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "( "
			+ GroupManager._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ GroupManager.CODE
			+ " TEXT UNIQUE, "
			+ GroupManager.SUBSCRIBED_TO
			+ " INTEGER, "
			+ GroupManager.STARRED
			+ " INTEGER, "
			+ GroupManager.IS_ACTIVE
			+ " INTEGER, "
			+ GroupManager.NAME
			+ " TEXT, "
			+ GroupManager.OWNER_ID
			+ " TEXT );";

	/**
	 * _id is left out, so reads never fill a local row id.
	 */
	private static final String[] TABLE_FIELDS = { CODE, SUBSCRIBED_TO,
			STARRED, NAME, OWNER_ID, IS_ACTIVE };

	public GroupManager(final Context context) {
		super(context);
	}

	public static void onCreate(final SQLiteDatabase db) {
		db.execSQL(GroupManager.CREATE_STATEMENT);
	}

	public static void onUpgrade(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		GroupManager.onCreate(db);
	}

	public int setActiveForGroups(final String voiCode, final boolean isActive) {
		int updated = 0;

		final ContentValues newValues = new ContentValues();

		// The flag is stored as the text "1" or "0". The column's INTEGER affinity converts it to
		// a number, so reads with getInt still work.
		newValues.put(GroupManager.IS_ACTIVE,
				String.valueOf(Utils.boolToInt(isActive)));

		// groups whose owner belongs to the given region
		String where = TABLE_NAME + "." + GroupManager.OWNER_ID + " IN "
				+ "( SELECT owner.short_name FROM owner"
				+ " WHERE owner.region_id = ?) ";
		Log.d("NORRATIX_DB", "WHERE " + where);
		// voiCode is bound to the region_id placeholder inside the sub-select; the return value is
		// the number of groups changed.
		updated = this.database.update(GroupManager.TABLE_NAME, newValues, where,
				new String[] { String.valueOf(voiCode) });

		return updated;
	}
	
	public int setActiveForOwner(final String ownerCode, final boolean isActive) {
		int updated = 0;

		final ContentValues newValues = new ContentValues();

		newValues.put(GroupManager.IS_ACTIVE,
				String.valueOf(Utils.boolToInt(isActive)));

		// Matches owner_id exactly with =, unlike the LIKE used for code elsewhere. For example,
		// ownerCode "abc" does not match "ABC".
		String where = GroupManager.OWNER_ID + " = ? ";

		updated = this.database.update(GroupManager.TABLE_NAME, newValues, where, new String[] { ownerCode });

		return updated;
	}

	public int setInGroup(final String groupId, final boolean value) {
		int updated = 0;

		final ContentValues newValues = new ContentValues();

		newValues.put(GroupManager.SUBSCRIBED_TO,
				String.valueOf(Utils.boolToInt(value)));

		// Matches code by LIKE and returns the number of rows changed, which is 0 when the code is
		// unknown.
		updated = this.database.update(GroupManager.TABLE_NAME, newValues,
				GroupManager.CODE + " like ? ", new String[] { groupId });

		return updated;
	}

	public boolean isSubscribedTo(final String groupCode) {
		Cursor c = null;
		boolean inGroup = false;
		try {
			c = this.database.query(GroupManager.TABLE_NAME, new String[] { SUBSCRIBED_TO },
					GroupManager.CODE + " like ? ", new String[] { groupCode }, null,
					null, null);
			
			// Only the first matching row is read; an unknown code gives false.
			if(c.moveToNext()) {
				inGroup = Utils.intToBool(c.getInt(0));
			}
			
		} finally {
			c.close();
		}
		
		return inGroup;
	}

	@Override
	protected Group parseCursorToTableObject(final Cursor c) {
		final Group grp = new Group();
		grp.code = c.getString(c.getColumnIndex(GroupManager.CODE));
		grp.subscribed_to = Utils.intToBool(c.getInt(c
				.getColumnIndex(GroupManager.SUBSCRIBED_TO)));
		grp.starred = Utils.intToBool(c.getInt(c
				.getColumnIndex(GroupManager.STARRED)));
		grp.name = c.getString(c.getColumnIndex(GroupManager.NAME));
		grp.owner_id = c.getString(c.getColumnIndex(GroupManager.OWNER_ID));
		grp.is_active = Utils.intToBool(c.getInt(c
				.getColumnIndex(GroupManager.IS_ACTIVE)));
		return grp;
	}

	@Override
	protected ContentValues getContentValues(final Group object) {
		final ContentValues newValues = new ContentValues();

		newValues.put(GroupManager.CODE, object.code);
		// Boolean fields are bound as 1 or 0, matching the intToBool reads in
		// parseCursorToTableObject.
		newValues.put(GroupManager.SUBSCRIBED_TO, object.subscribed_to);
		newValues.put(GroupManager.STARRED, object.starred);
		newValues.put(GroupManager.NAME, object.name);
		newValues.put(GroupManager.OWNER_ID, object.owner_id);
		newValues.put(GroupManager.IS_ACTIVE, object.is_active);

		return newValues;
	}

	@Override
	public String getTableName() {
		return GroupManager.TABLE_NAME;
	}

	@Override
	public String getTableIdField() {
		return GroupManager.CODE;
	}

	@Override
	public String[] getTableFields() {
		return GroupManager.TABLE_FIELDS;
	}
	
	/**
	 * code and name are required and raise ResponseException when missing; owner_id becomes an
	 * empty string when absent. subscribed_to and starred default to 0, while is_active defaults
	 * to 1, so a group from JSON without that key counts as active.
	 */
	public static Group parseJSONToGroup(JSONObject jsonObject) throws ResponseException {
		Group group = new Group();
		try {
			group.code = jsonObject.getString("code");
			group.name = jsonObject.getString("name");
			group.owner_id = jsonObject.optString("owner_id");
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage());
		}
		
		group.subscribed_to = Utils.intToBool(jsonObject.optInt("subscribed_to"));
		group.starred = Utils.intToBool(jsonObject.optInt("starred"));
		group.is_active = Utils.intToBool(jsonObject.optInt("is_active", 1));
		
		return group;
	}

}
