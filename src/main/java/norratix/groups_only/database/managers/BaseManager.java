/*
 * Gives each table manager the same create, read, update and delete operations over one table,
 * parameterised by the row type. Each instance opens its own writable connection in the
 * constructor, and the caller must close it. Subclasses supply the table name, id column, selected
 * columns and the mapping between objects and ContentValues or cursor rows; the generic queries
 * here call those hooks to build SQL and turn result rows into objects. Lookups by key match the
 * id column with LIKE.
 */
package norratix.groups_only.database.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.Closeable;
import java.util.ArrayList;

import norratix.groups_only.database.SQLiteHelper;

public abstract class BaseManager<TableObject> implements Closeable {

	private static final String TAG = "BaseManager";

	protected SQLiteDatabase database = null;
	protected Context context = null;

	public BaseManager(final Context context) {
		this.context = context;
		this.database = new SQLiteHelper(this.context).getWritableDatabase();
	}

	/**
	 * Use the Android order beginTransaction, work, setTransactionSuccessful, endTransaction;
	 * ending without marking success rolls the work back.
	 */
	public void beginTransaction() {
		this.database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		this.database.setTransactionSuccessful();
	}

	public void endTransaction() {
		this.database.endTransaction();
	}

	@Override
	public void close() {
		this.database.close();
	}

	protected abstract ContentValues getContentValues(
			final TableObject tableObject);

	protected abstract TableObject parseCursorToTableObject(final Cursor cursor);

	protected abstract String getTableName();

	protected abstract String getTableIdField();

	protected abstract String[] getTableFields();

	/**
	 * COUNT on the id column skips rows whose id is null; the result is 0 when the query yields no
	 * row.
	 */
	public int getTableObjectCount() {
		Cursor c = null;
		int retVal = 0;

		try {
			String query = "SELECT COUNT(" + getTableIdField() + ") FROM "
					+ getTableName();

			c = database.rawQuery(query, null);

			if (c.moveToFirst()) {
				retVal = c.getInt(0);
			}
		} finally {
			c.close();
		}

		return retVal;
	}

	/**
	 * query is appended verbatim after WHERE, and its ? marks are bound from queryArgs in order,
	 * e.g. "owner_id = ?" with {"abc"}.
	 */
	public int getTableObjectsCount(String query, String[] queryArgs) {
		Cursor c = null;
		int retVal = 0;

		try {
			String q = "SELECT COUNT( " + getTableIdField() + " ) " + "FROM "
					+ getTableName() + " WHERE " + query;

			c = database.rawQuery(q, queryArgs);

			if (c.moveToFirst()) {
				retVal = c.getInt(0);
			}
		} finally {
			c.close();
		}

		return retVal;
	}

	/**
	 * @return null if object already exist or db error, object if inserted
	 *         successfully
	 */
	public TableObject putTableObject(final TableObject tableObject)
			throws SQLiteException {

		ContentValues cv = getContentValues(tableObject);
		long res = -1;
		try {
			// insertOrThrow raises on a constraint failure such as a duplicate UNIQUE id, and the
			// catch turns that into null. On success the caller gets back the same object, not a
			// reloaded row.
			res = database.insertOrThrow(getTableName(), null, cv);
			Log.d(TAG, "" + res);
			if (res == -1) {
				return null;
			}
		} catch (SQLiteException e) {
			Log.d(TAG, "putTableObject failed: " + tableObject.toString()
					+ e.toString());
			return null;
		}

		return tableObject;
	}

	public TableObject putOrUpdateTableObject(final TableObject tableObject)
			throws SQLiteException {

		ContentValues cv = getContentValues(tableObject);
		long res = -1;
		try {
			// SQLite REPLACE deletes any row that clashes on a unique column and inserts a new
			// one, so an existing id is overwritten and its autoincrement _id changes.
			res = database.replaceOrThrow(getTableName(), null, cv);
			Log.d(TAG, "" + res);
			if (res == -1) {
				return null;
			}
		} catch (SQLiteException e) {
			Log.d(TAG,
					"putOrUpdateTableObject failed: " + tableObject.toString()
							+ e.toString());
			return null;
		}

		return tableObject;
	}

	public int updateTableObject(final TableObject object, String key) {

		ContentValues cv = getContentValues(object);
		// Writes every column from the object, including the id column, to rows whose id matches
		// key by LIKE. Returns the number of rows changed, which is 0 when none match.
		return database.update(getTableName(), cv, getTableIdField()
				+ " like ? ", new String[] { key });
	}

	public TableObject getTableObject(final String key) {
		TableObject obj = null;
		Cursor cursor = null;

		try {
			// LIKE makes the match case-insensitive for ASCII and treats % and _ in key as
			// wildcards. Only the first matching row is parsed, and null is returned when none
			// match.
			cursor = this.database.query(getTableName(), getTableFields(),
					getTableIdField() + " like ? ", new String[] { key }, null,
					null, null, null);

			if (cursor.moveToFirst() == true) {
				obj = parseCursorToTableObject(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return obj;
	}

	public ArrayList<TableObject> getTableObjects() {
		ArrayList<TableObject> objects = null;
		Cursor c = null;
		int size;

		try {
			c = this.database.query(getTableName(), getTableFields(), null, null,
					null, null, null, null);

			// An empty result gives an empty list, never null; otherwise the list is presized to
			// the row count.
			if (c.moveToFirst() == true) {
				size = c.getCount();
				objects = new ArrayList<TableObject>(size);
			} else {
				objects = new ArrayList<TableObject>();
				return objects;
			}

			do {
				objects.add(parseCursorToTableObject(c));
			} while (c.moveToNext() != false);
		} finally {
			c.close();
		}

		return objects;
	}

	public ArrayList<TableObject> getTableObjectsIn(String clause,
			String[] values, String orderBy) {
		ArrayList<TableObject> objects = null;
		Cursor c = null;
		int size;

		try {
			// clause is a column name. For values {"a", "b"} the selection becomes "clause IN ( ?,
			// ? )" with both values bound, and rows come back sorted by orderBy.
			c = this.database.query(getTableName(), getTableFields(), clause + " IN "
					+ " ( " + SQLiteHelper.generatePlaces(values.length)
					+ " ) ", values, null, null, orderBy, null);

			if (c.moveToFirst() == true) {
				size = c.getCount();
				objects = new ArrayList<TableObject>(size);
			} else {
				objects = new ArrayList<TableObject>();
				return objects;
			}

			do {
				objects.add(parseCursorToTableObject(c));
			} while (c.moveToNext() != false);
		} finally {
			c.close();
		}

		return objects;
	}

	public ArrayList<TableObject> getTableObjects(final String whereClause,
			final String[] whereArgs, final String orederBy) {
		ArrayList<TableObject> objects = null;
		Cursor c = null;
		int size;

		try {
			c = this.database.query(getTableName(), getTableFields(), whereClause,
					whereArgs, null, null, orederBy, null);

			if (c.moveToFirst() == true) {
				size = c.getCount();
				objects = new ArrayList<TableObject>(size);
			} else {
				objects = new ArrayList<TableObject>();
				return objects;
			}

			do {
				objects.add(parseCursorToTableObject(c));
			} while (c.moveToNext() != false);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return objects;
	}

	public int deleteObjectFromTable(final String where,
			final String[] whereArgs) {
		// A null where deletes every row of the table; the return value is the number of rows
		// removed.
		return this.database.delete(getTableName(), where, whereArgs);
	}

	public int deleteObjectFromTable(final String key) {

		int deleted = this.database.delete(getTableName(), getTableIdField()
				+ " like ? ", new String[] { key });
		Log.d("D", "skasowano: " + deleted);
		return deleted;
	}
}
