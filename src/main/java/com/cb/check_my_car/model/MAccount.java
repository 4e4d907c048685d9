/*
 * Reads and writes rows of the accounts table through the shared DatabaseHelper, converting
 * between rows and EAccount objects. The constructor opens the writable database straight away, so
 * any method can be called right after construction. Writes go through createContentValues. Reads
 * go through queryFilter or queryFilters, which map columns by their position in columns_query and
 * close the cursor.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.EAccount;

import java.util.ArrayList;

public class MAccount {

	private static final String LOG_TAG = MAccount.class.getSimpleName();
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public static final String DATABASE_TABLE = "accounts";
    public static final String ID = "id";                                   // INTEGER
    public static final String EMAIL = "email";                             // VARCHAR
    public static final String PASSWORD = "password";                       // VARCHAR
    public static final String REMIND_LOGIN = "remind_login";               // INTEGER

    /**
     * The order here fixes the cursor indexes 0 to 3 that are used when building an EAccount.
     */
    private final String[] columns_query = new String[] {
            ID,
            EMAIL,
            PASSWORD,
            REMIND_LOGIN
    };

	private Context context;

	public MAccount(Context c) {
		context = c;
		open();
	}

	private MAccount open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Closes the helper returned by DatabaseHelper.getInstance, which the other model classes
	 * share.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * id is left out, so an insert gets a new rowid and an update never changes a row's id.
	 */
	private ContentValues createContentValues(EAccount ec) {

		ContentValues values = new ContentValues();
		values.put(EMAIL, ec.getEmail());
		values.put(PASSWORD, ec.getPassword());
        values.put(REMIND_LOGIN, ec.getRemindLogin());

		return values;
	}

	public long create(EAccount ec) {
		// Returns the new row's id; a failed insert throws SQLException instead of returning -1.
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(ec));
	}

	public boolean update(long id, EAccount ec) {
		// True when at least one row with that id was changed, false when none matched.
		return database.update(DATABASE_TABLE, createContentValues(ec), ID + "=" + id, null) > 0;
	}

	/**
	 * Changes only remind_login and leaves email and password as stored.
	 */
	public boolean updateAutomaticLogin(long id, int automaticLogin) {

		ContentValues values = new ContentValues();
        values.put(REMIND_LOGIN, automaticLogin);

		return database.update(DATABASE_TABLE, values, ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	/**
	 * Returns the first row the query yields, with no ordering, or null when the table is empty.
	 */
	public EAccount getItem() {

		Cursor c = database.query(DATABASE_TABLE, columns_query, null, null,
				null, null, null);

		return queryFilter(c);
	}

    public EAccount getItem(String email, String password) {

        // Email and password are bound as arguments and must both match exactly; returns null when
        // no row matches.
        Cursor c = database.query(DATABASE_TABLE, columns_query, EMAIL + "=? AND " + PASSWORD + "=?", new String[]{email, password},
                null, null, null);

        return queryFilter(c);
    }

	public ArrayList<EAccount> queryFilters(Cursor c) {
		ArrayList<EAccount> entities = new ArrayList<EAccount>();

		if (c != null) {
			if (c.moveToFirst()) {
				c.moveToFirst();
				do {
					EAccount ec = new EAccount(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3));
					entities.add(ec);
				} while (c.moveToNext());
			}
			c.close();
		}
		return entities;
	}

    /**
     * Builds at most one entity from the first row and closes a non-null cursor whether or not a
     * row was found.
     */
    private EAccount queryFilter(Cursor c) {
        EAccount ec = null;

        if (c != null) {
            if (c.moveToFirst()) {
                c.moveToFirst();
                ec = new EAccount(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3));
            }
            c.close();
        }
        return ec;
    }

}
