/*
 * Stores and reads the file paths attached to checks, as rows of check_attachments linked by
 * check_id. The constructor opens the writable database from the shared DatabaseHelper. create,
 * update and delete write through createContentValues. The two list queries turn cursors into
 * ECheckAttachment objects by column position in columns_query.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.ECheckAttachment;

import java.util.ArrayList;

public class MCheckAttachment {

	private static final String LOG_TAG = MCheckAttachment.class.getSimpleName();
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public static final String DATABASE_TABLE = "check_attachments";
    public static final String ID = "id";                                   // INTEGER
    public static final String CHECK_ID = "check_id";                       // INTEGER
    public static final String PATH = "path";                               // VARCHAR
    public static final String TYPE = "type";                               // INTEGER

    /**
     * Cursor indexes follow this order: 0 id, 1 check_id, 2 path, 3 type.
     */
    private final String[] columns_query = new String[] {
            ID,
            CHECK_ID,
            PATH,
            TYPE
    };

	private Context context;

	public MCheckAttachment(Context c) {
		context = c;
		open();
	}

	private MCheckAttachment open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * id stays out, so inserts get a new rowid and updates leave it unchanged.
	 */
	private ContentValues createContentValues(ECheckAttachment ec) {

		ContentValues values = new ContentValues();
		values.put(CHECK_ID, ec.getCheckId());
		values.put(PATH, ec.getPath());
        values.put(TYPE, ec.getType());

		return values;
	}

	public long create(ECheckAttachment ec) {
		// Returns the new row id and throws SQLException if the insert fails.
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(ec));
	}

	public boolean update(long id, ECheckAttachment ec) {
		// True only if a row with this id existed and was changed.
		return database.update(DATABASE_TABLE, createContentValues(ec), ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	/**
	 * Returns the attachments of one check, or an empty list when it has none.
	 */
	public ArrayList<ECheckAttachment> getFromIdElement(long check_id) {
		String where = CHECK_ID + "=" + check_id;

		Cursor c = database.query(DATABASE_TABLE, columns_query, where, null,
				null, null, null);

		return queryFilters(c);
	}

	/**
	 * Returns the attachments of all checks, in no set order.
	 */
	public ArrayList<ECheckAttachment> getItems() {
		Cursor c = database.query(DATABASE_TABLE, columns_query, null, null,
				null, null, null);

		return queryFilters(c);
	}

	/**
	 * A null or empty cursor gives an empty list, and a non-null cursor is closed after reading.
	 */
	public ArrayList<ECheckAttachment> queryFilters(Cursor c) {
		ArrayList<ECheckAttachment> entities = new ArrayList<ECheckAttachment>();

		if (c != null) {
			if (c.moveToFirst()) {
				c.moveToFirst();
				do {
					ECheckAttachment ec = new ECheckAttachment(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3));
					entities.add(ec);
				} while (c.moveToNext());
			}
			c.close();
		}
		return entities;
	}

    /**
     * Reads only the first row and returns null when there is none.
     */
    private ECheckAttachment queryFilter(Cursor c) {
        ECheckAttachment ec = null;

        if (c != null) {
            if (c.moveToFirst()) {
                c.moveToFirst();
                ec = new ECheckAttachment(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3));
            }
            c.close();
        }
        return ec;
    }

}
