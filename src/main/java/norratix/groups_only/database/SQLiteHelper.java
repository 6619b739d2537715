/*
 * Opens the app's SQLite file and hands schema work to the table managers. On first open, onCreate
 * runs each manager's create step; when the stored version differs from DATABASE_VERSION,
 * onUpgrade has each manager rebuild its table. clearAllTables empties tables at runtime through
 * the managers' own connections, and generatePlaces builds the placeholder list that BaseManager
 * uses for IN queries.
 */
package norratix.groups_only.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.managers.OwnerManager;
import norratix.groups_only.database.managers.PollAnswerManager;
import norratix.groups_only.database.managers.PollManager;
import norratix.groups_only.database.managers.QuestionAnswerManager;
import norratix.groups_only.database.managers.QuestionManager;
import norratix.groups_only.database.managers.VoivodshipManager;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "norratix_base.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * rebuilds the tables listed below.
	 */
	private static final int DATABASE_VERSION = 58;
	
	public SQLiteHelper(final Context context) {
		super(context, SQLiteHelper.DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Builds c comma-separated bind placeholders. For c = 3 the loop appends " ?," twice and the
	 * tail adds " ? ", giving " ?, ?, ? ". With c of 1 or less the loop does not run and a single
	 * placeholder is returned.
	 */
	public static String generatePlaces(int c) {
		StringBuilder placeHolder = new StringBuilder();
		
		for(int i = 0; i < c - 1; i++) {
			placeHolder.append(" ?,");
		}
		
		placeHolder.append(" ? ");
		
		return placeHolder.toString();
	}

	/**
	 * Both version numbers are ignored. Each call hands the database to a manager's onUpgrade, and
	 * the managers shown here drop their table and recreate it, so their rows do not survive a
	 * version change.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		MessageManager.onUpgrade(db);
		VoivodshipManager.onUpgrade(db);
		OwnerManager.onUpgrade(db);
		GroupManager.onUpgrade(db);
		ContactManager.onUpgrade(db);
		ChatManager.onUpgrade(db);
		PollManager.onUpgrade(db);
		PollAnswerManager.onUpgrade(db);
		QuestionManager.onUpgrade(db);
		QuestionAnswerManager.onUpgrade(db);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		MessageManager.onCreate(db);
		VoivodshipManager.onCreate(db);
		OwnerManager.onCreate(db);
		GroupManager.onCreate(db);
		ContactManager.onCreate(db);
		ChatManager.onCreate(db);
		PollManager.onCreate(db);
		PollAnswerManager.onCreate(db);
		QuestionManager.onCreate(db);
		QuestionAnswerManager.onCreate(db);
	}
	
	/**
	 * Each block opens a separate writable connection through a new manager, deletes all rows by
	 * passing a null where clause, and closes that connection before the next block starts.
	 */
	public static void clearAllTables(Context context) {
		
		MessageManager msg = new MessageManager(context);
		msg.deleteObjectFromTable(null, null);
		msg.close();
		
		OwnerManager owr = new OwnerManager(context);
		owr.deleteObjectFromTable(null, null);
		owr.close();
		
		GroupManager grp = new GroupManager(context);
		grp.deleteObjectFromTable(null, null);
		grp.close();
		
		ContactManager con = new ContactManager(context);
		con.deleteObjectFromTable(null, null);
		con.close();
		
		ChatManager chats = new ChatManager(context);
		chats.deleteObjectFromTable(null, null);
		chats.close();
		
		PollManager poll = new PollManager(context);
		poll.deleteObjectFromTable(null, null);
		poll.close();
		
		PollAnswerManager pollan = new PollAnswerManager(context);
		pollan.deleteObjectFromTable(null, null);
		pollan.close();
		
		QuestionManager qmgr = new QuestionManager(context);
		qmgr.deleteObjectFromTable(null,null);
		qmgr.close();
		
		QuestionAnswerManager qmgran = new QuestionAnswerManager(context);
		qmgran.deleteObjectFromTable(null,null);
		qmgran.close();
		
	}
}
