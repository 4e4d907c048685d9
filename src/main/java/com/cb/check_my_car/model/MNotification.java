/*
 * Keeps notifications, each a title and text with a database id, in the notifications table.
 * Writes build ContentValues from an ENotification, and getItems reads all rows with higher ids
 * first through queryFilters, which maps columns by position and closes the cursor.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.ENotification;

import java.util.ArrayList;

public class MNotification {
	public static final String DATABASE_TABLE = "notifications";

    public static final String ID = "id";
	public static final String TITLE = "title";
    public static final String TEXT = "text";
	
	private static final String LOG_TAG = MNotification.class.getSimpleName();

    private DatabaseHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;

	/**
	 * queryFilters and queryFilter read id, title and text by index 0 to 2, so this order must
	 * match the ENotification constructor.
	 */
	private final String[] columns_query = new String[] { ID, TITLE, TEXT};

	public MNotification(Context context) {
		this.context = context;
		open();
	}

	private MNotification open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(ENotification entity) {
		ContentValues values = new ContentValues();
		values.put(TITLE, entity.getTitle());
		values.put(TEXT, entity.getText());
		return values;
	}

	public long create(ENotification entity) {
		// Returns the new row id; insertOrThrow throws SQLException when the insert fails.
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(entity));
	}

	public boolean update(long id, ENotification entity) {
		// Replaces the title and text of the row with this id; returns false when no row matched.
		return database.update(DATABASE_TABLE, createContentValues(entity), ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	public ArrayList<ENotification> getItems() {
		// Returns every notification with higher ids first; an empty table gives an empty list.
		Cursor cursor = database.query(DATABASE_TABLE, columns_query, null, null, null, null, ID + " DESC");
		return queryFilters(cursor);
	}
	
	/**
	 * Never returns null; a non-null cursor is closed here, so callers must not reuse it.
	 */
	public ArrayList<ENotification> queryFilters(Cursor cursor) {
        ArrayList<ENotification> entities = new ArrayList<ENotification>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    ENotification entity = new ENotification(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Reads the first row only, or returns null for a null or empty cursor.
     */
    private ENotification queryFilter(Cursor cursor) {
        ENotification entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                entity = new ENotification(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        }
        return entity;
    }

}
