/*
 * Manages the voivodship table of regions and assembles region, owner and group hierarchies as
 * X3DataPack trees for an expandable list adapter. onCreate seeds the table with sixteen rows, and
 * setVoivodshipTimestamp and getVoivodshipTimestamp keep a timestamp for each code. The query
 * methods combine this table with OwnerManager and GroupManager results, building packs whose
 * parent is a region or an owner and whose childs are owners or groups. getEmptyStructure and
 * getGroupsStructure return one pack per voivodship, and getGroupsStructure also fills each with
 * owner packs matched by region code. Helper managers are opened on the application context and
 * closed once their queries are done.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import norratix.groups_only.App;
import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.database.tables.Voivodship;
import norratix.groups_only.view.X3ExpListAdapter;
import norratix.groups_only.view.X3ExpListAdapter.X3DataPack;

public class VoivodshipManager extends BaseManager<Voivodship> {
	
	public static final String REGION_ID = "region_id";
	public static final String NAME = "name";
	public static final String CODE = "code";
	public static final String TIMESTAMP = "timestamp";
	
	public static final String TABLE_NAME = "voivodship";
	private static final String[] TABLE_FIELDS = {REGION_ID, NAME, CODE, TIMESTAMP};
	
	public static final String _ID = "_id";
	
	private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS voivodship( _id INTEGER PRIMARY KEY AUTOINCREMENT, region_id TEXT UNIQUE, name TEXT, code TEXT, timestamp INTEGER );";
	
	/**
	 * Names the same table as TABLE_NAME; onCreate and the timestamp methods use it.
	 */
	private static final String SECTION_NAME = "voivodship";
	
	public VoivodshipManager(Context context) {
		super(context);
	}
	
	public void setVoivodshipTimestamp( String code, long timestamp ){
		ContentValues values = new ContentValues();
		values.put( TIMESTAMP, timestamp );
		// The update matches on code, so every row with that code gets the timestamp, and an
		// unknown code changes nothing.
		database.update( SECTION_NAME, values, "voivodship."+CODE + "=?", new String[]{code} );
	}
		
	public long getVoivodshipTimestamp( String code ){
		Cursor cursor = null;
		try {
			cursor = database.query(SECTION_NAME, new String[] { TIMESTAMP }, CODE + "=?", new String[]{code}, null, null, null );
			if( cursor.moveToFirst() ){
				return cursor.getLong( cursor.getColumnIndex( TIMESTAMP ));
			}
			// An unknown code reads as 0, the same value onCreate seeds, so to callers the two
			// cases look the same.
			return 0;
		} finally {
			if( cursor != null ){
				cursor.close();
			}
		}
	}
	
	public List<Voivodship> getVoivodshipsRegisteredTo( boolean registeredTo ){
		
		List<Voivodship> vois = new ArrayList<Voivodship>(16);
		
		// Builds an implicit three-table join: a voivodship joins owners whose region_id is LIKE
		// its code, those owners join groups whose owner_id is LIKE the owner's short_name, and
		// only groups whose subscribed_to equals the flag's integer form count.
		StringBuilder builder = new StringBuilder(24).append("SELECT voi.* FROM ");
		
		builder.append( VoivodshipManager.TABLE_NAME ).append(" voi, ");
		builder.append( "owner" ).append(" owr, "); 
		builder.append( "group_table" ).append(" grp ");
		builder.append(" WHERE voi.").append( VoivodshipManager.CODE ).append(" like owr.");
		builder.append( "region_id" ).append(" AND owr.");
		builder.append( "short_name" ).append(" like ");
		builder.append(" grp.").append( "owner_id" ).append(" AND grp.");
		builder.append( "subscribed_to" ).append(" = ").append( Utils.boolToInt( registeredTo ));
		
		// GROUP BY code collapses the many owner and group matches so that each region appears
		// once; for example, two subscribed groups under one owner in region W still give a single
		// W row.
		builder.append( " GROUP BY ( voi.").append( VoivodshipManager.CODE ).append(" )");
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery( builder.toString(), null);
			while( cursor.moveToNext() ) {
				// voi.* returns every voivodship column, so the same cursor parser used for plain
				// reads applies.
				vois.add( parseCursorToTableObject( cursor ));
			}
		} finally {
			cursor.close();
		}
		
		return vois;
	}
	
	public List<X3DataPack<Owner, Group>> getVoivodshipData( String voivodshipId, boolean registeredToGroup, boolean registeredToOwner ){
		
		OwnerManager oMgr = new OwnerManager( App.getAppContext() );
		// Owners are filtered in SQL only by registration; the region check happens in the loop
		// below, so this reads every registered owner.
		List<Owner> ownerList = oMgr.getOwnersRegisteredTo( registeredToOwner );
		// The owner manager is closed right after the read, because the loop needs only grpMgr.
		oMgr.close();
		List<X3DataPack<Owner, Group>> list = new ArrayList<X3ExpListAdapter.X3DataPack<Owner,Group>>( ownerList.size() );
		GroupManager grpMgr = new GroupManager( App.getAppContext() );
		
		for( Owner owr : ownerList ){
			// Only owners of the requested voivodship, matched as the LIKE lookups do.
			if( !voivodshipId.equalsIgnoreCase( owr.region_id ))
				continue;
			X3DataPack<Owner, Group> grpData = new X3DataPack<Owner, Group>();
			grpData.parent = owr;
			// Groups are matched to the owner by short_name and to the requested subscription
			// state; each matching owner gets a pack even when its group query returns no rows.
			grpData.childs = grpMgr.getTableObjects( "owner_id like ? and subscribed_to = ? ",
					new String[]{ owr.short_name , String.valueOf( Utils.boolToInt( registeredToGroup ))}, null );
			list.add( grpData );
		}
		grpMgr.close();
		return list;
	}
	
	/**
	 *  Get all Owners and Groups of them  in specific Voivodship,<br>
	 *  specific is_active and registeredToGroup
	 * @param voivodshipId
	 * @param registeredToGroup
	 * @param isActive
	 * @return
	 */
	public List<X3DataPack<Owner, Group>> getVoivodshipDataWithAllOwners( String voivodshipId, boolean registeredToGroup, boolean isActive ){
		
		/* get all owners in region */
		OwnerManager oMgr = new OwnerManager( App.getAppContext() );
		List<Owner> ownerList;
		
		try {
			// Unlike getVoivodshipData, this filters region and activity in SQL, and the finally
			// closes the owner manager even if the query throws.
			ownerList = oMgr.getTableObjects( "region_id like ? and is_active = ? ",
				new String[]{ voivodshipId, String.valueOf(Utils.boolToInt( isActive ))}, null );
		} finally {
			oMgr.close();		
		}
		
		List<X3DataPack<Owner, Group>> list = new ArrayList<X3ExpListAdapter.X3DataPack<Owner,Group>>( ownerList.size() );
		GroupManager grpMgr = new GroupManager( App.getAppContext() );
		
	
		try {
			for( Owner owr : ownerList ){
				X3DataPack<Owner, Group> grpData = new X3DataPack<Owner, Group>();
				grpData.parent = owr;
				// The same isActive flag filters both the owners and their groups.
				grpData.childs = grpMgr.getTableObjects( "owner_id like ? and subscribed_to = ? and is_active = ? ",
						new String[]{ owr.short_name , String.valueOf( Utils.boolToInt( registeredToGroup )), String.valueOf( Utils.boolToInt( isActive ))}, null );
				list.add( grpData );
			}
		} finally {
			grpMgr.close();		
		}
		
			
		return list;
	}
	
	public List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> getEmptyStructure(){
		// Reads every voivodship row through BaseManager.
		ArrayList<Voivodship> voivod = this.getTableObjects();
		List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> struct = new ArrayList<X3ExpListAdapter.X3DataPack<Voivodship,X3DataPack<Owner,Group>>>( voivod.size() );
		
		for( Voivodship tv : voivod ){
			X3DataPack<Voivodship, X3DataPack<Owner, Group>> vd = new X3DataPack<Voivodship, X3ExpListAdapter.X3DataPack<Owner,Group>>();
			vd.parent = tv;
			// A LinkedList gives each region an empty child list that callers can append owners to
			// later.
			vd.childs = new LinkedList<X3DataPack<Owner, Group>>();
			struct.add( vd );
		}
		
		return struct;
	}
	
	public List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> getGroupsStructure( boolean regTo ){
		OwnerManager oMgr = new OwnerManager( App.getAppContext() );
		List<X3DataPack<Owner, Group>> owners;
		ArrayList<Voivodship> voivod;
		
		try {
			// Owners with their groups come from OwnerManager, and voivodships are read in the
			// same try, so the owner manager closes after both reads.
			owners = oMgr.getOwnersWithGroups( true );	
			voivod = getTableObjects();
		} finally {
			oMgr.close();
		}
		
		/*
		 * Build a structure;
		 */
		List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> struct = new ArrayList<X3ExpListAdapter.X3DataPack<Voivodship,X3DataPack<Owner,Group>>>( voivod.size() );
		// Capacity is twice the row count, 32 for the sixteen seeded rows, which keeps the map
		// below its default 0.75 load factor so it does not resize while filling.
		HashMap<String, X3DataPack<Voivodship, X3DataPack<Owner, Group>>> hashV = new HashMap<String, X3ExpListAdapter.X3DataPack<Voivodship,X3DataPack<Owner,Group>>>( voivod.size() * 2);
		
		for( Voivodship tv : voivod ){
			X3DataPack<Voivodship, X3DataPack<Owner, Group>> vd = new X3DataPack<Voivodship, X3ExpListAdapter.X3DataPack<Owner,Group>>();
			vd.parent = tv;
			vd.childs = new LinkedList<X3DataPack<Owner, Group>>();
			// The map is keyed by code, which an owner's region_id must match exactly; this
			// HashMap lookup is case-sensitive, unlike the SQL LIKE matches.
			hashV.put( tv.code, vd );
			struct.add( vd );
		}
		
		/*
		 * Parse and assign owners to their voivodship
		 */
		for( X3DataPack<Owner, Group> pack : owners ){
			X3DataPack<Voivodship, X3DataPack<Owner, Group>> vd;
			// An owner whose region_id matches no code, or is null, is left out of the structure.
			vd = hashV.get( pack.parent.region_id);
			if( vd != null ){
				// The new pack refers to the same owner and group list objects as the source pack.
				X3DataPack<Owner, Group> od = new X3DataPack<Owner, Group>();
				od.parent = pack.parent;
				od.childs = pack.childs;
				vd.childs.add( od );
			}
		}
		
		/*
		 * Remove voivodships without any owners ( as results )
		 */
		if( regTo ){
			// Walking from the end keeps the indices of unvisited entries stable when remove(i)
			// shifts later elements left.
			for( int i = struct.size() -1; i >= 0; i-- ){
				if( struct.get( i ).childs.isEmpty() ){
					struct.remove( i );
				}
			}
		}
		
		return struct;
	}
	
	

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL( CREATE_STATEMENT );
		
		// Sixteen fixed regions, each with timestamp 0.
		Voivodship[] vois = {
		
				new Voivodship("D", "D", "dolnośląskie", 0 ),
				new Voivodship("C", "C", "kujawsko-pomorskie", 0 ),
				new Voivodship("L", "L", "lubelskie", 0 ),
				new Voivodship("F", "F", "lubuskie", 0 ),
				new Voivodship("E", "E", "łódzkie", 0 ),
				new Voivodship("K", "K", "małopolskie", 0 ),
				new Voivodship("W", "W", "mazowieckie", 0 ),
				new Voivodship("O", "O", "opolskie", 0 ),
				new Voivodship("R", "R", "podkarpackie", 0 ),
				new Voivodship("B", "B", "podlaskie", 0 ),
				new Voivodship("G", "G", "pomorskie", 0 ),
				new Voivodship("S", "S", "śląskie", 0 ),
				new Voivodship("T", "T", "świętokrzyskie", 0 ),
				new Voivodship("N", "N", "warmińsko-mazurskie", 0 ),
				new Voivodship("P", "P", "wielkopolskie", 0 ),
				new Voivodship("Z", "Z", "zachodniopomorskie", 0 ),
				};
		
		
		for( Voivodship voi : vois ){
			ContentValues values = new ContentValues();
			/**
			 * Add voivodship
			 */
			values.put( REGION_ID, voi.region_id );
			values.put( NAME, voi.name );
			values.put( CODE, voi.code );
			values.put( TIMESTAMP, voi.timestamp );
			// Inserts go through the given db, since onCreate is static and runs while the
			// database is being created.
			db.insert(SECTION_NAME, null, values);
		}
	}
	
	public static void onUpgrade(SQLiteDatabase db) {
		// Upgrading drops the table, which discards stored timestamps, and then onCreate seeds the
		// sixteen rows again.
		db.execSQL("DROP TABLE IF EXISTS voivodship");
		onCreate( db );
	}


	@Override
	protected Voivodship parseCursorToTableObject(Cursor cursor) {
		Voivodship v = new Voivodship();
		v.region_id = cursor.getString( cursor.getColumnIndex( REGION_ID ));
		v.name = cursor.getString( cursor.getColumnIndex( NAME ));
		v.code = cursor.getString( cursor.getColumnIndex( CODE ));
		v.timestamp = cursor.getLong( cursor.getColumnIndex( TIMESTAMP ));
		
		return v;
	}

	@Override
	protected ContentValues getContentValues(Voivodship object) {
		ContentValues values = new ContentValues();
		values.put( REGION_ID, object.region_id );
		values.put( NAME, object.name );
		values.put( CODE, object.code );
		values.put( TIMESTAMP, object.timestamp );
		return values;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getTableIdField() {
		// This manager reports the code column, not region_id, as its id field.
		return CODE;
	}

	@Override
	public String[] getTableFields() {
		return TABLE_FIELDS;
	}

}
