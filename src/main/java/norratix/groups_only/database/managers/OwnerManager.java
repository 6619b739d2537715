package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.App;
import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.exceptions.ResponseException;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.X3ExpListAdapter;

/**
 * Maps Owner objects to the "owner" table. short_name is UNIQUE and serves as the id field.
 */
public class OwnerManager extends BaseManager<Owner> {

    public static final String SHORT_NAME = "short_name";
    public static final String FULL_NAME = "full_name";
    public static final String REGION_ID = "region_id";
    public static final String COMMUNE = "commune";
    public static final String IS_ACTIVE = "is_active";
    public static final String SUBSCRIBED_TO = "subscribed_to";
    public static final String TABLE_NAME = "owner";
    public static final String _ID = "_id";
    private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            SHORT_NAME + " TEXT UNIQUE, " +
            FULL_NAME + " TEXT, " +
            REGION_ID + " TEXT, " +
            COMMUNE + " INTEGER, " +
            IS_ACTIVE + " INTEGER, " +
            SUBSCRIBED_TO + " INTEGER " +
            ");";

    /**
     * Every column except _id. The order differs from CREATE_STATEMENT; only the names matter.
     */
    private static final String[] TABLE_FIELDS = {SHORT_NAME, FULL_NAME, REGION_ID, COMMUNE, SUBSCRIBED_TO, IS_ACTIVE};

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STATEMENT);
    }

    /**
     * Dropping the table also discards every stored subscribed_to and is_active flag.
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
        return SHORT_NAME;
    }

    @Override
    public String[] getTableFields() {
        return TABLE_FIELDS;
    }

    /**
     * Sets is_active on every owner whose region_id equals voiCode exactly. Returns the number of
     * rows changed, which is 0 when none match.
     */
    public int setActivityForOwners(String voiCode, boolean isActive) {
        ContentValues values = new ContentValues();
        values.put(IS_ACTIVE, Utils.boolToInt(isActive));
        int count = database.update(TABLE_NAME, values, REGION_ID + " = ? ", new String[]{String.valueOf(voiCode)});
        return count;
    }

    public OwnerManager(Context context) {
        super(context);
    }

    /**
     * Returns false when no owner matches.
     */
    public boolean isSubscribedTo(String ownerId) {
        Cursor cursor = null;
        try {
            cursor = database.query(OwnerManager.TABLE_NAME, new String[]{OwnerManager.SUBSCRIBED_TO}, OwnerManager.SHORT_NAME + " like ? ",
                    new String[]{ownerId}, null, null, null);
            if (cursor.moveToNext()) {
                return Utils.intToBool(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    public List<Owner> getOwnersRegisteredTo(boolean registeredTo) {
        List<Owner> vois = new ArrayList<>(16);
        // Selects owners having at least one group whose subscribed_to equals the flag (1 or 0).
        // GROUP BY short_name returns each owner once, even when several of its groups match.
        String query = new StringBuilder(16).append("SELECT owr.* FROM ").append(OwnerManager.TABLE_NAME).append(" owr, ")
                .append("group_table").append(" grp WHERE owr.").append(OwnerManager.SHORT_NAME).append(" like")
                .append(" grp.").append("owner_id").append(" AND grp.").append("subscribed_to")
                .append(" = ").append(String.valueOf(Utils.boolToInt(registeredTo))).append(" GROUP BY ( owr.")
                .append(OwnerManager.SHORT_NAME).append(" )").toString();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                vois.add(parseCursorToTableObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return vois;
    }

    /**
     * Opens its own managers and closes both, even when a lookup throws.
     */
    public X3ExpListAdapter.X3DataPack<Owner, Group> getOwnerWithGroups(String ownerId) {
        X3ExpListAdapter.X3DataPack<Owner, Group> datas = new X3ExpListAdapter.X3DataPack<>();
        OwnerManager ownerMgr = new OwnerManager(App.getAppContext());
        GroupManager groupMgr = new GroupManager(App.getAppContext());
        try {
            datas.parent = ownerMgr.getTableObject(ownerId);
            datas.childs = groupMgr.getTableObjects(GroupManager.OWNER_ID + " like ? ", new String[]{ownerId}, null);
        } finally {
            groupMgr.close();
            ownerMgr.close();
        }
        return datas;
    }

    /**
     * Builds one pack per owner with that owner's groups, in owner_id order.
     */
    public List<X3ExpListAdapter.X3DataPack<Owner, Group>> getOwnersWithGroups(boolean regTo) {
        List<Owner> owners = getOwnersRegisteredTo(regTo);
        List<X3ExpListAdapter.X3DataPack<Owner, Group>> datas = new ArrayList<>(owners.size());
        HashMap<String, Owner> ownersHash = new HashMap<>(owners.size());
        for (Owner owr : owners) {
            ownersHash.put(owr.short_name, owr);
        }
        GroupManager groupMgr = new GroupManager(App.getAppContext());
        List<Group> groups = null;
        try {
            // The ORDER BY on owner_id is what keeps each owner's groups together as one run. The
            // loop below depends on that.
            groups = groupMgr.getTableObjects("subscribed_to = ? ", new String[]{String.valueOf(Utils.boolToInt(regTo))},
                    "owner_id ASC");
        } finally {
            groupMgr.close();
        }
        // Holds the owner ids already sent for a region lookup in this call, so an unknown owner
        // triggers at most one request.
        Set<String> hopeToNotUseIt = new HashSet<>(0);
        // groups are ordered by owner_id field
        for (int i = 0; i < groups.size(); i++) {
            Owner owr = ownersHash.get(groups.get(i).owner_id);
            if (owr != null) {
                X3ExpListAdapter.X3DataPack<Owner, Group> pck = new X3ExpListAdapter.X3DataPack<>();
                pck.childs = new LinkedList<>();
                pck.parent = owr;
                int j;
                // Collects the run of groups sharing this owner. For owner ids [a, a, b], i=0
                // takes both "a" groups and stops at j=2.
                for (j = i; j < groups.size(); j++) {
                    Group grp = groups.get(j);
                    if (grp.owner_id.equals(owr.short_name)) {
                        pck.childs.add(grp);
                    } else {
                        break;
                    }
                }
                // Set to the last group of the run so the loop's i++ lands on the next owner's
                // first group.
                i = j - 1;
                datas.add(pck);
            } else {
                Group tg = groups.get(i);
                Log.d("ERROR", "" + groups.get(i) + ", " + groups.get(i).owner_id);
                if (hopeToNotUseIt.add(tg.owner_id)) {
                    // The region code comes back asynchronously to VoiCodeGetHandler, so the
                    // missing owner is not part of this result.
                    Server.getInstance().getVoivodshipCode(new VoiCodeGetHandler(), groups.get(i).code);
                }
            }
        }
        return datas;
    }

    public int setSubscribedTo(String ownerId, boolean subscribedTo) {
        int sTo = Utils.boolToInt(subscribedTo);
        ContentValues values = new ContentValues();
        values.put(SUBSCRIBED_TO, sTo);
        int res = database.update(OwnerManager.TABLE_NAME, values, SHORT_NAME + " like ? ", new String[]{ownerId});
        return res;
    }

    @Override
    protected Owner parseCursorToTableObject(Cursor cursor) {
        Owner owner = new Owner();
        owner.short_name = cursor.getString(cursor.getColumnIndex(SHORT_NAME));
        owner.full_name = cursor.getString(cursor.getColumnIndex(FULL_NAME));
        owner.region_id = cursor.getString(cursor.getColumnIndex(REGION_ID));
        owner.commune = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(COMMUNE)));
        owner.subscribed_to = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(SUBSCRIBED_TO)));
        owner.is_active = Utils.intToBool(cursor.getInt(cursor.getColumnIndex(IS_ACTIVE)));
        return owner;
    }

    @Override
    protected ContentValues getContentValues(Owner object) {
        ContentValues values = new ContentValues();
        values.put(SHORT_NAME, object.short_name);
        values.put(FULL_NAME, object.full_name);
        values.put(REGION_ID, object.region_id);
        values.put(COMMUNE, object.commune);
        values.put(SUBSCRIBED_TO, object.subscribed_to);
        values.put(IS_ACTIVE, object.is_active);
        return values;
    }

    // Receives the region code of an unknown owner and reloads owners with their groups for it
    private static class VoiCodeGetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Server.getInstance().getOwnersWithGroups(null, (String) msg.obj);
        }
    }

    /**
     * full_name, commune and short_name are required, and a missing one raises ResponseException.
     * region_id defaults to "" and subscribed_to to false. is_active defaults to true when absent.
     */
    public static Owner parseJSONToOwner(JSONObject jSON) throws ResponseException {
        Owner owner = new Owner();
        try {
            owner.full_name = jSON.getString("full_name");
            owner.commune = Utils.intToBool(jSON.getInt("commune"));
            owner.short_name = jSON.getString("short_name");
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
        owner.region_id = jSON.optString("region_id");
        owner.subscribed_to = Utils.intToBool(jSON.optInt("subscribed_to"));
        owner.is_active = Utils.intToBool(jSON.optInt("is_active", 1));
        return owner;
    }

}
