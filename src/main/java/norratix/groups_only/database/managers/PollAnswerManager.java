package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.database.tables.PollAnswer;
import norratix.groups_only.database.tables.QuestionAnswer;
import norratix.groups_only.exceptions.ResponseException;

/**
 * The poll table stores only the poll id. The answers live in QuestionAnswerManager's table and
 * are written and read through it.
 */
public class PollAnswerManager extends BaseManager<PollAnswer> {

    public static final String ID = "poll_id";
    public static final String ANSWERS = "answers";
    static final String TABLE_NAME = "poll";
    public static final String _ID = "_id";
    private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ID + " TEXT UNIQUE " +
            ");";

    private static final String[] TABLE_FIELDS = {ID};


    public PollAnswerManager(Context context) {
        super(context);
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STATEMENT);
    }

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

    /**
     * Each answer is written through QuestionAnswerManager while the values are built, before the
     * poll row itself is stored. Only poll_id goes into the returned values.
     */
    @Override
    protected ContentValues getContentValues(PollAnswer poll) {
        ContentValues values = new ContentValues();
        values.put(ID, poll.poll_id);
        QuestionAnswerManager mgr = new QuestionAnswerManager(context);
        try {
            for (QuestionAnswer qa : poll.answers) {
                mgr.putTableObject(qa);
            }
        } finally {
            mgr.close();
        }
        return values;
    }

    @Override
    protected PollAnswer parseCursorToTableObject(Cursor cursor) {
        PollAnswer poll = new PollAnswer();
        poll.poll_id = cursor.getString(cursor.getColumnIndex(ID));
        QuestionAnswerManager mgr = new QuestionAnswerManager(context);
        try {
            // Answers are found by poll id and returned in order_id order.
            poll.answers = mgr.getTableObjects("poll_id like ? ", new String[]{poll.poll_id},
                    "order_id");
        } finally {
            mgr.close();
        }
        return poll;
    }

    /**
     * poll_id and the answers array are required, and errors are rethrown as ResponseException. An
     * empty array gives an empty answer list.
     */
    public static PollAnswer parseJSONToPollAnswer(JSONObject jSON) throws ResponseException {
        PollAnswer poll = new PollAnswer();
        try {
            poll.poll_id = jSON.getString("poll_id");
            JSONArray arr = jSON.getJSONArray(ANSWERS);
            poll.answers = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                QuestionAnswer qa = QuestionAnswerManager.parseJSONToQuestionAnswer(arr.getJSONObject(i));
                // Tags each answer with its poll id, which is the key parseCursorToTableObject
                // uses to load answers back.
                qa.pollId = poll.poll_id;
                poll.answers.add(qa);
            }
        } catch (JSONException e) {
            throw new ResponseException("Error while parsing poll: " + e.getMessage());
        }

        return poll;
    }
}
