/*
 * Maps polls between the poll_table SQLite table, Poll objects and server JSON, on top of
 * BaseManager, which gets the table name, id column and field list from the three overrides below.
 * Rows are written through getContentValues and read back through parseCursorToTableObject. That
 * reader also loads each poll's questions from question_table through a short-lived
 * QuestionManager. parseJSONToPoll builds a Poll and its questions from a response object, and
 * sets the poll id on each question because QuestionManager.parseJSONToQuestion leaves it unset.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.database.tables.Question;
import norratix.groups_only.exceptions.ResponseException;

public class PollManager extends BaseManager<Poll> {

	/**
	 * poll_id is UNIQUE, so the table holds at most one row per server poll id.
	 */
	private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS poll_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, poll_id TEXT UNIQUE, description TEXT, expires INTEGER, read_only INTEGER, title TEXT );";	

	public static final String ID = "poll_id";
	public static final String DESCRIPTION = "description";
	public static final String READ_ONLY = "read_only";
	public static final String TITLE = "title";
	public static final String EXPIRES = "expires";
	public static final String _ID = "_id";
	
	
	static final String TABLE_NAME = "poll_table";
	private static final String[] TABLE_FIELDS = {ID, DESCRIPTION, EXPIRES, READ_ONLY, TITLE};
	
		
	public PollManager(Context context) {
		super(context);
	}
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL( CREATE_STATEMENT );
	}
	
	public static void onUpgrade(SQLiteDatabase db) {
		// Upgrading drops the table, so every stored poll is lost and the table is recreated
		// empty.
		db.execSQL("DROP TABLE IF EXISTS poll_table");
		onCreate( db );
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
	protected ContentValues getContentValues(Poll object) {
		ContentValues values = new ContentValues();
		values.put(ID, object.poll_id );
		values.put(TITLE, object.title );
		values.put(DESCRIPTION, object.description );
		values.put(EXPIRES, object.expires );
		// readOnly is a boolean, which SQLite stores as 1 or 0 in the INTEGER column.
		values.put(READ_ONLY, object.readOnly );
		return values;
	}

	@Override
	protected Poll parseCursorToTableObject(Cursor cursor) {
		Poll poll = new Poll();
		poll.poll_id = cursor.getString( cursor.getColumnIndex(ID) );
		poll.description = cursor.getString( cursor.getColumnIndex(DESCRIPTION) );
		poll.title = cursor.getString( cursor.getColumnIndex( TITLE ) );
		poll.expires = cursor.getLong( cursor.getColumnIndex( EXPIRES ) );
		poll.readOnly = Utils.intToBool( cursor.getInt( cursor.getColumnIndex( READ_ONLY ) ) );
		
		/*
		 * Read questions for poll
		 */
		QuestionManager mgr = new QuestionManager( context );
		// One QuestionManager is opened for each poll row and closed in finally, so a failing
		// query still releases it.
		try{
			// LIKE with the poll id as the pattern matches that id while ignoring ASCII case.
			String ID_LIKE = "poll_id like ? ";
			// Questions come back sorted by their qorder column.
			poll.questions = mgr.getTableObjects( ID_LIKE, new String[]{ poll.poll_id }, QuestionManager.ORDER ); 
		} finally {
			mgr.close();
		}
		return poll;
	}
	
	
	public static Poll parseJSONToPoll(JSONObject j_Poll) throws ResponseException {
		Poll poll = new Poll();
		try {
			

			poll.poll_id = j_Poll.getString("poll_id");
			poll.title = j_Poll.getString("title");
			// optLong yields 0 when expires is missing, so a poll without an expiry is stored with
			// 0.
			poll.expires = j_Poll.optLong( "expires" );
			// Polls parsed from the server always start out writable.
			poll.readOnly = false;
			JSONArray arr = j_Poll.getJSONArray("questions");
			poll.questions = new ArrayList<Question>( arr.length() );
			for( int i =0; i < arr.length(); i++ ){
				Question q = QuestionManager.parseJSONToQuestion( arr.getJSONObject( i ));
				// Links each question to its poll so that the LIKE lookup in
				// parseCursorToTableObject can find it after saving.
				q.pollId = poll.poll_id;
				poll.questions.add( q );
			}
			
		} catch (JSONException e) {
			// A missing poll_id, title or questions array, or a questions entry that is not an
			// object, surfaces here as a ResponseException carrying the JSON error message.
			throw new ResponseException( e.getMessage() );
		}
		// description is read outside the try with optString, so a missing description gives an
		// empty string instead of failing the parse.
		poll.description = j_Poll.optString("description");
		return poll;
	}

}
