/*
 * Persists poll questions in question_table and parses them from server JSON, as a BaseManager
 * subclass. Each row holds the question's poll id, type, order, title, required flag, min and max,
 * plus the options array stored as JSON text. PollManager reads these rows by poll_id, ordered by
 * qorder. It also calls parseJSONToQuestion for each item of a poll's questions array and sets
 * pollId afterwards, because this parser does not set it.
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
import norratix.groups_only.database.tables.Question;
import norratix.groups_only.exceptions.ResponseException;

public class QuestionManager extends BaseManager<Question> {

	/**
	 * question_id is UNIQUE, so there is one row per server question id; the order column is named
	 * qorder, and because ORDER is reserved in SQL this name needs no quoting.
	 */
	static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS question_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT UNIQUE, poll_id TEXT, type INTEGER, qorder INTEGER, title TEXT, required INTEGER, req_min INTEGER, req_max INTEGER, options TEXT );"; 
	
	/**
	 * Question has id of poll
	 */
	public static final String POLL_ID = "poll_id";
	public static final String ID = "question_id";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String ORDER = "qorder";
	public static final String MIN = "req_min";
	public static final String MAX = "req_max";
	public static final String REQUAIED = "required";
	public static final String OPTIONS = "options";
	
	
	public static final String _ID = "_id";
	
	public static final String TABLE_NAME = "question_table";
	private static final String[] TABLE_FIELDS = {ID, POLL_ID, TYPE, ORDER, TITLE, REQUAIED, MIN, MAX, OPTIONS };
	
	
	public QuestionManager(Context context) {
		super(context);
	}
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL( CREATE_STATEMENT );
	}
	
	public static void onUpgrade(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS question_table");
		onCreate( db );
	}
	
	

	@Override
	protected ContentValues getContentValues(Question q) {
		ContentValues values = new ContentValues();
		values.put(QuestionManager.ID, q.id );
		values.put(POLL_ID, q.pollId );
		values.put(TITLE, q.title );
		values.put(TYPE, q.type );
		values.put(MAX, q.max );
		values.put(MIN, q.min );
		values.put(ORDER, q.order );
		// The required flag is a boolean, stored by SQLite as 1 or 0.
		values.put(REQUAIED, q.requaied );
		// options must be non-null; it is written as its JSON text, for example ["yes","no"].
		values.put(OPTIONS, q.options.toString() );
		
		return values;
	}

	@Override
	protected Question parseCursorToTableObject(Cursor cursor) {
		Question q = new Question();
		q.id = cursor.getString( cursor.getColumnIndex( ID ));
		q.pollId = cursor.getString( cursor.getColumnIndex( QuestionManager.POLL_ID ));
		q.title = cursor.getString( cursor.getColumnIndex( QuestionManager.TITLE ));
		q.max = cursor.getInt( cursor.getColumnIndex( MAX ));
		q.min = cursor.getInt( cursor.getColumnIndex( MIN ));
		q.order = cursor.getInt( cursor.getColumnIndex( ORDER ));
		q.type = cursor.getInt( cursor.getColumnIndex( TYPE ));
		q.requaied = Utils.intToBool( cursor.getInt( cursor.getColumnIndex( REQUAIED )));
		try {
		// Text that does not parse as a JSON array falls back to an empty options array.
		q.options = new JSONArray( cursor.getString( cursor.getColumnIndex(OPTIONS) ));
		} catch (JSONException e) {
			q.options = new JSONArray();
		}
		
		return q;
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
	
	
	public static Question parseJSONToQuestion(JSONObject j_Question) throws ResponseException {
		Question q = new Question();
		
		try {
			// ID and TITLE double as JSON keys, but the order is read from "order", not from the
			// qorder column name.
			q.id = j_Question.getString( ID );
			q.title = j_Question.getString( TITLE );
			q.order = j_Question.getInt("order");
			q.type = j_Question.getInt("type");
		} catch (JSONException e) {
			// If any of the four required fields is missing or has the wrong type, the whole parse
			// fails.
			throw new ResponseException("Ther's no req. data");
		}
		
		try {
			// Defaults are max 1 and min 0 when absent, and a missing required is treated as 0
			// before conversion; for example {"question_id":"q1","title":"T","order":2,"type":1}
			// gives max 1, min 0 and an empty options array.
			q.max = j_Question.optInt("max", 1);
			q.min = j_Question.optInt("min", 0);
			q.requaied = Utils.intToBool( j_Question.optInt("required"));
			// has() covers the missing case, but an options value that is not an array still makes
			// getJSONArray throw, which is reported as an unexpected data error.
			q.options = j_Question.has("options") ? j_Question.getJSONArray( "options" ) : new JSONArray();
		} catch (JSONException e) {
			throw new ResponseException("Unexpected data error");
		}
		
		
		return q;
	}
	
}
