/*
 * Keeps the customers table, where each row holds a name, a birth date and three kilometre
 * figures, in step with ECustomer objects. The constructor opens the writable database through the
 * shared DatabaseHelper. Writes go through createContentValues. Reads map cursor columns by their
 * position in columns_query, through queryFilters for lists or queryFilter for single rows.
 * deleteAllItems builds on getItems and delete rather than running one statement for the whole
 * table.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.ECustomer;

import java.util.ArrayList;

public class MCustomer {

	private static final String LOG_TAG = MCustomer.class.getSimpleName();
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public static final String DATABASE_TABLE = "customers";
    public static final String ID = "id";                                   // INTEGER
    public static final String NAME = "name";                               // VARCHAR
    public static final String BIRTH_DATE = "birth_date";                   // TEXT
    public static final String KM = "km";                                   // INTEGER
    public static final String KM_LITER = "km_liter";                       // INTEGER
    public static final String KM_YEAR = "km_year";                         // INTEGER

    /**
     * The cursor readers use indexes 0 to 5 in this order: id, name, birth_date, km, km_liter,
     * km_year.
     */
    private final String[] columns_query = new String[] {
            ID,
            NAME,
            BIRTH_DATE,
            KM,
            KM_LITER,
            KM_YEAR
    };

	private Context context;

	public MCustomer(Context c) {
		context = c;
		open();
	}

	private MCustomer open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * id is not written, so an insert gets a new rowid and an update keeps the row's id.
	 */
	private ContentValues createContentValues(ECustomer ec) {

		ContentValues values = new ContentValues();
		values.put(NAME, ec.getName());
		values.put(BIRTH_DATE, ec.getBirthDate());
        values.put(KM, ec.getKm());
        values.put(KM_LITER, ec.getKm_liter());
        values.put(KM_YEAR, ec.getKm_year());

		return values;
	}

	public long create(ECustomer ec) {
		// Returns the new customer's id; a failed insert throws SQLException.
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(ec));
	}

	public boolean update(long id, ECustomer ec) {
		// Returns false when no customer has this id.
		return database.update(DATABASE_TABLE, createContentValues(ec), ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

    /**
     * Loads every customer first, then deletes them one at a time by id, running one DELETE per
     * row. An empty table leaves nothing to do.
     */
    public void deleteAllItems() {
        ArrayList<ECustomer> items = getItems();
        for (ECustomer item : items) {
            delete(item.getId());
        }
    }

	/**
	 * Returns all customers, in the order SQLite yields them.
	 */
	public ArrayList<ECustomer> getItems() {

		Cursor c = database.query(DATABASE_TABLE, columns_query, null, null,
				null, null, null);

		return queryFilters(c);
	}

    public ECustomer getById(long id) {

        // Returns null when no customer has this id.
        Cursor c = database.query(DATABASE_TABLE, columns_query, ID + "=?", new String[]{ String.valueOf(id) },
                null, null, null);

        return queryFilter(c);
    }

	/**
	 * Never returns null: a null or empty cursor gives an empty list, and a non-null cursor is
	 * closed after reading.
	 */
	public ArrayList<ECustomer> queryFilters(Cursor c) {
		ArrayList<ECustomer> entities = new ArrayList<ECustomer>();

		if (c != null) {
			if (c.moveToFirst()) {
				c.moveToFirst();
				do {
					ECustomer ec = new ECustomer(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4),
                                                c.getInt(5));
					entities.add(ec);
				} while (c.moveToNext());
			}
			c.close();
		}
		return entities;
	}

    /**
     * Builds an entity from the first row only and returns null if there is none.
     */
    private ECustomer queryFilter(Cursor c) {
        ECustomer ec = null;

        if (c != null) {
            if (c.moveToFirst()) {
                c.moveToFirst();
                ec = new ECustomer(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3),
                        c.getInt(4), c.getInt(5));
            }
            c.close();
        }
        return ec;
    }

}
