/*
 * Stores a user's answers to poll questions in the SQLite table named question, one row per
 * question_id, and converts them to and from JSON. The chosen answers are a JSONArray kept in its
 * text form: getContentValues writes it with toString, and parseCursorToTableObject parses it
 * back. parseJSONToQuestionAnswer reads a server object, and parseQuestionAnswerToJSON builds the
 * reverse object, which has no poll_id.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.database.tables.QuestionAnswer;
import norratix.groups_only.exceptions.ResponseException;

public class QuestionAnswerManager extends BaseManager<QuestionAnswer> {

	/**
	 * question_id is UNIQUE, so the table holds at most one answer row per question.
	 */
	static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS question( _id INTEGER PRIMARY KEY AUTOINCREMENT, poll_id TEXT, question_id TEXT UNIQUE, order_id INTEGER, text TEXT, chosen TEXT );"; 

	public static final String ID = "question_id";
	public static final String ORDER = "order_id";
	public static final String TEXT = "text";
	public static final String CHOOSED = "chosen";
	public static final String POLL_ID = "poll_id";
	public static final String _ID = "_id";
	
	public static final String TABLE_NAME = "question";
	private static final String[] TABLE_FIELDS = {ID, POLL_ID, ORDER, TEXT, CHOOSED };
	
	
	       
	public QuestionAnswerManager(Context context) {
		super(context);
	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL( CREATE_STATEMENT );
	}
	
	public static void onUpgrade(SQLiteDatabase db) {
		// Upgrading drops all stored answers and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS question");
		onCreate( db );
	}
	

	@Override
	protected ContentValues getContentValues(QuestionAnswer q) {
		ContentValues values = new ContentValues();
		values.put(ID, q.questionId );
		values.put(POLL_ID, q.pollId );
		values.put(ORDER, q.orderId );
		values.put(TEXT, q.text );
		// choosed must be non-null here; it is saved as JSON text such as ["a","b"].
		values.put(CHOOSED, q.choosed.toString() );
		return values;
	}

	@Override
	protected QuestionAnswer parseCursorToTableObject(Cursor cursor) {
		QuestionAnswer q = new QuestionAnswer();
		q.questionId = cursor.getString(cursor.getColumnIndex(ID));
		q.pollId = cursor.getString(cursor.getColumnIndex(POLL_ID));
		q.orderId = cursor.getInt(cursor.getColumnIndex(ORDER));
		q.text = cursor.getString(cursor.getColumnIndex(TEXT));
		try {
			q.choosed = new JSONArray( cursor.getString( cursor.getColumnIndex(CHOOSED)));
		} catch (JSONException e) {
			// A stored value that is not valid JSON array text gives an empty selection instead of
			// an exception.
			q.choosed = new JSONArray();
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
	
	
	public static JSONObject parseQuestionAnswerToJSON( QuestionAnswer qa) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("question_id", qa.questionId);
			jObj.put( "order_id", qa.orderId );
			jObj.put("text", qa.text);
			jObj.put("chosen", qa.choosed);
		} catch (JSONException e) {
			// Callers get null rather than an exception when a value cannot be put, so they must
			// check the result.
			jObj = null;
		}
		return jObj;
	}

	/**
	 * Attention - this function does not set poll id<br>
	 * For that reason <code> QuestionAnswer.pollId </code> field is setted to empty string.
	 * @param jObj
	 * @return
	 * @throws ResponseException
	 */
	public static QuestionAnswer parseJSONToQuestionAnswer( JSONObject jObj ) throws ResponseException {
		QuestionAnswer q = new QuestionAnswer();

		try {
			q.questionId = jObj.getString("question_id");
			q.orderId = jObj.getInt("order_id");
			q.text = jObj.getString( "text" );
			q.pollId = "";
		} catch (JSONException e ){
			// A missing question_id, order_id or text, or an order_id that is not an int, throws
			// with a fixed message and drops the JSON detail.
			throw new ResponseException("Ther's no req. data");
		}
		
		try {
		// chosen is required and must be an array; a problem with it is reported separately as an
		// unexpected data error.
		q.choosed = jObj.getJSONArray("chosen");
		} catch (JSONException e) {
			throw new ResponseException("Unexpected data error");
		}
		
		return q;
	}
	
	

}
