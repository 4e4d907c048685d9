/*
 * Stores reminders in the reminders table, each pointing to a memo by memo_id, with a datetime
 * string and an is_notifited flag. getByDateTime selects reminders that are due and whose flag is
 * still 0; MMemo.getNotifications uses it to gather the memos to notify. setIsNotifited and
 * setDateTime each change one column of a row, while update rewrites memo, datetime and flag
 * together.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.EReminder;

import java.util.ArrayList;

public class MReminder {
	public static final String DATABASE_TABLE = "reminders";

    public static final String ID = "id";
	public static final String MEMO_ID = "memo_id";
    public static final String DATETIME = "datetime";
    public static final String IS_NOTIFITED = "is_notifited";
	
	private static final String LOG_TAG = MReminder.class.getSimpleName();

	private DatabaseHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;
	
	/**
	 * Index order read by queryFilters and queryFilter; it must match the EReminder constructor
	 * arguments.
	 */
	private final String[] columns_query = new String[] { ID, MEMO_ID, DATETIME, IS_NOTIFITED};

	public MReminder(Context context) {
		this.context = context;
		open();
	}

	private MReminder open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(EReminder entity) {
		ContentValues values = new ContentValues();
		values.put(MEMO_ID, entity.getMemoId());
		values.put(DATETIME, entity.getDateTime());
		values.put(IS_NOTIFITED, entity.getIs_notifited());
		return values;
	}

	public long create(EReminder entity) {
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(entity));
	}

	public boolean update(long id, EReminder entity) {
		return database.update(DATABASE_TABLE, createContentValues(entity), ID + "=" + id, null) > 0;
	}

	/**
	 * Once this is set to anything but 0, the row no longer appears in getByDateTime results.
	 */
	public boolean setIsNotifited(long id, int is_notifited) {
		ContentValues values = new ContentValues();
		values.put(IS_NOTIFITED, is_notifited);
		return database.update(DATABASE_TABLE, values, ID + "=" + id, null) > 0;
	}

	/**
	 * Moves a reminder to a new time without touching its flag, so a reminder already flagged
	 * stays out of getByDateTime.
	 */
	public boolean setDateTime(long id, String dateTime) {
		ContentValues values = new ContentValues();
		values.put(DATETIME, dateTime);
		return database.update(DATABASE_TABLE, values, ID + "=" + id, null) > 0;
	}
	
	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	public ArrayList<EReminder> getByDateTime(String dateTime) {
		// MMemo.DATETIME is the same string as DATETIME here. The comparison is on strings, so a
		// reminder is due when its stored datetime sorts at or before dateTime and its flag equals
		// 0.
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, MMemo.DATETIME + "<=? AND " + IS_NOTIFITED + "=?", new String[]{dateTime, "0"}, null, null, null);
		return queryFilters(cursor);
	}
	
	public ArrayList<EReminder> getByMemoId(long memoId) {
		// Returns all reminders of one memo, or an empty list when it has none.
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, MEMO_ID + "=?", new String[]{String.valueOf(memoId)}, null, null, null);
		return queryFilters(cursor);
	}
	
	public ArrayList<EReminder> getItems() {
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, null, null, null, null, null);
		return queryFilters(cursor);
	}

    /**
     * Never returns null; it closes the cursor it is given.
     */
    public ArrayList<EReminder> queryFilters(Cursor cursor) {
        ArrayList<EReminder> entities = new ArrayList<EReminder>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    EReminder entity = new EReminder(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Reads the first row only, or returns null when the cursor is null or empty.
     */
    private EReminder queryFilter(Cursor cursor) {
        EReminder entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                entity = new EReminder(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
            }
            cursor.close();
        }
        return entity;
    }
}
