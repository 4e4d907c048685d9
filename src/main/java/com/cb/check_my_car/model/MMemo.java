/*
 * Stores memos per customer in the memos table, each with a title, text, datetime string, category
 * and several integer flags, and queries them by customer, by date window, by text search or by
 * id. Every write builds ContentValues from an EMemo, and every read goes through queryFilters or
 * queryFilter, which map columns by position and close the cursor. getNotifications joins with
 * reminders: it asks the MReminder given to the constructor for due reminders and attaches each
 * one to its memo fetched by getById. Datetime filters compare strings, so stored values must
 * share the yyyy-MM-dd HH:mm layout used to build the bounds.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.utils.Data;

import java.util.ArrayList;

public class MMemo {
	public static final String DATABASE_TABLE = "memos";

    public static final String ID = "id";
	public static final String CUSTOMER_ID = "customer_id";
	public static final String CHECK_ID = "check_id";
	public static final String TITLE = "title";
    public static final String TEXT = "text";
	public static final String DATETIME = "datetime";
    public static final String CATEGORY= "category"; 
    public static final String IS_CHECK = "is_check";
    public static final String CHECKED = "checked";
    public static final String ALREADY_CHECKED = "already_checked";
    public static final String REPEAT = "repeat";
	
	private static final String LOG_TAG = MMemo.class.getSimpleName();

    private DatabaseHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;
	/**
	 * Supplied by the caller and used only by getNotifications.
	 */
	private MReminder mReminder;

	/**
	 * Order must match the EMemo constructor arguments, since queryFilters and queryFilter read
	 * columns 0 to 10 by index.
	 */
	private final String[] columns_query = new String[] { ID, CUSTOMER_ID, CHECK_ID, TITLE, TEXT, DATETIME, CATEGORY, IS_CHECK, CHECKED, ALREADY_CHECKED, REPEAT};

	public MMemo(Context context, MReminder mReminder) {
		this.context = context;
		this.mReminder = mReminder;
		open();
	}

	private MMemo open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Writes every column except id, so update overwrites all ten fields of the row with the
	 * entity's values.
	 */
	private ContentValues createContentValues(EMemo entity) {
		ContentValues values = new ContentValues();
		values.put(CUSTOMER_ID, entity.getCustomer_id());
		values.put(CHECK_ID, entity.getCheck_id());
		values.put(TITLE, entity.getTitle());
		values.put(TEXT, entity.getText());
		values.put(DATETIME, entity.getDateTime());
        values.put(CATEGORY, entity.getCategory());
        values.put(IS_CHECK, entity.getIsCheck());
        values.put(CHECKED, entity.getChecked());
        values.put(ALREADY_CHECKED, entity.getAlreadychecked());
        values.put(REPEAT, entity.getRepeat());
		return values;
	}

	public long create(EMemo entity) {
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(entity));
	}

	public boolean update(long id, EMemo entity) {
		return database.update(DATABASE_TABLE, createContentValues(entity), ID + "=" + id, null) > 0;
	}

	/**
	 * Changes only datetime and checked and leaves the other columns as they were, unlike update,
	 * which rewrites them all.
	 */
	public boolean setDateTime(long id, String dateTime, int checked) {
		ContentValues values = new ContentValues();
		values.put(DATETIME, dateTime);
		values.put(CHECKED, checked);
		return database.update(DATABASE_TABLE, values, ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	/**
	 * With showPast true this returns memos before today's boundary; with false it returns those
	 * at or after it. Both are sorted by datetime ascending, compared as strings.
	 */
	public ArrayList<EMemo> getItems(long customer_id, boolean showPast) {
        String where = CUSTOMER_ID + " = '" + customer_id + "' AND ";
        long[] midnights = Data.getMidnights(Data.getTimestamp(context));
        // The boundary is midnights[0], formatted as yyyy-MM-dd HH:mm. The database compares these
        // as strings, so stored datetimes must use the same zero-padded format to sort correctly.
        // A memo exactly at the boundary is today's, so it is listed as coming only.
        if(showPast){
            where += DATETIME + "< '" + Data.getStringData(context, midnights[0], "yyyy-MM-dd HH:mm") + "'";
        } else {
            where += DATETIME + ">= '" + Data.getStringData(context, midnights[0], "yyyy-MM-dd HH:mm") + "'";
        }
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, where, null, null, null, DATETIME + " ASC");
		return queryFilters(cursor);
	}

	/**
	 * text and data must not be null because equals is called on them; an empty string skips that
	 * filter. No ORDER BY is set.
	 */
	public ArrayList<EMemo> getByFilters(long customer_id, String text, String data, boolean showPast) {
		String where_s = CUSTOMER_ID + " = '" + customer_id + "'";
		ArrayList<String> whereArgs = new ArrayList<String>();
        long[] midnights = Data.getMidnights(Data.getTimestamp(context));
        if(showPast){
            where_s += " AND " + DATETIME + "< '" + Data.getStringData(context, midnights[0], "yyyy-MM-dd HH:mm") + "'";
        } else {
            where_s += " AND " + DATETIME + ">= '" + Data.getStringData(context, midnights[0], "yyyy-MM-dd HH:mm") + "'";
        }
		// user input is bound as arguments, not concatenated into the SQL
		if (!text.equals("")) {
			// For the text oil, both placeholders receive %oil%, so a memo matches if either its
			// title or its text contains oil; % and _ typed in the input still act as LIKE
			// wildcards.
			where_s += " AND (" + TITLE + " LIKE ? OR " + TEXT + " LIKE ? )";
			whereArgs.add("%" + text + "%");
			whereArgs.add("%" + text + "%");
		}
		// date() keeps only the yyyy-MM-dd part of the stored value, so a memo at any time of the
		// given day matches.
		if (!data.equals("")) {
			// data is a day (yyyy-MM-dd): matches the memos of that day.
			where_s += " AND date(" + DATETIME + ")=?";
			whereArgs.add(data);
		}
		// Arguments stay in the order their ? placeholders were appended; the array is null when
		// no optional filter was set.
		String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, where_s, selectionArgs, null, null, null);
		return queryFilters(cursor);
	}
	
	public EMemo getById(long id) {
		// Returns null when no memo has this id.
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
		return queryFilter(cursor);
	}
	
	/**
	 * Reminders whose memo no longer exists are skipped, so the list can be shorter than the
	 * reminders found; the order follows the reminder query, which sets none.
	 */
	public ArrayList<EMemo> getNotifications(String dateTime) {
		ArrayList<EReminder> reminders = mReminder.getByDateTime(dateTime);
		ArrayList<EMemo> itemsRet = new ArrayList<EMemo>();
        for(EReminder item:reminders){
        	System.out.println(item.getDateTime());
        	EMemo memo = getById(item.getMemoId());
        	if(memo!=null){
        		memo.setReminder(item);
        		itemsRet.add(memo);
        	}
        }
		return itemsRet;
	}

    public ArrayList<EMemo> getTodayItems(long customerId, String dateTime1, String dateTime2) {
        // Both bounds are inclusive and compared as strings; rows sort by repeat first, then by
        // datetime within each repeat value.
        Cursor cursor = database.query(DATABASE_TABLE, columns_query,CUSTOMER_ID + "=? AND ( " + DATETIME + ">=? AND " + DATETIME + "<=? )", new String[]{String.valueOf(customerId), dateTime1, dateTime2}, null, null, MMemo.REPEAT + " ASC, " + DATETIME + " ASC");
        return queryFilters(cursor);
    }

    public ArrayList<EMemo> getFromIdElement(long customer_id) {
        String where =  CUSTOMER_ID + "=" + customer_id;
        Cursor cursor = database.query(DATABASE_TABLE, columns_query, where, null, null, null, null);
        return queryFilters(cursor);
    }

	/**
	 * A null or empty cursor yields an empty list, never null; the cursor is closed before
	 * returning.
	 */
	public ArrayList<EMemo> queryFilters(Cursor cursor) {
        ArrayList<EMemo> entities = new ArrayList<EMemo>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    EMemo entity = new EMemo(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Used by getById; reads the first row only, or returns null when there is none.
     */
    private EMemo queryFilter(Cursor cursor) {
        EMemo entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();

                entity = new EMemo(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10));
            }
            cursor.close();
        }
        return entity;
    }
}
