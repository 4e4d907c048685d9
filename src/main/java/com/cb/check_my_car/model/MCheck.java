/*
 * Reads and writes rows of the checks table as ECheck objects and builds a monthly spending
 * summary. Like the other model classes, it opens the writable database in its constructor through
 * the shared DatabaseHelper. Lookups by customer, by id, or by category, text and date return
 * lists or single entities. These are built by queryFilters or queryFilter from the column order
 * in columns_query. getYearStatistics runs its own SQL instead and returns twelve EFilter values
 * keyed by month.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.EFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MCheck {

	private static final String LOG_TAG = MCheck.class.getSimpleName();
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public static final String DATABASE_TABLE = "checks";
    public static final String ID = "id";                                   // INTEGER
    public static final String CUSTOMER_ID = "customer_id";                 // INTEGER
    public static final String TITLE = "title";                             // VARCHAR
    public static final String DATA = "data";                               // TEXT
    public static final String KILOMETRES = "kilometres";                   // INTEGER
    public static final String PLACE = "place";                             // VARCHAR
    public static final String PRICE = "price";                             // DOUBLE
    public static final String TEXT = "text";                               // VARCHAR
    public static final String CATEGORY = "category";                       // INTEGER

    /**
     * This order fixes cursor indexes 0 to 8: id, customer_id, title, data, kilometres, place,
     * price, text, category.
     */
    private final String[] columns_query = new String[] {
            ID,
            CUSTOMER_ID,
            TITLE,
            DATA,
            KILOMETRES,
            PLACE,
            PRICE,
            TEXT,
            CATEGORY
    };

	private Context context;

	public MCheck(Context c) {
		context = c;
		open();
	}

	private MCheck open() throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * id is omitted, so create gets a fresh rowid and update keeps the existing one.
	 */
	private ContentValues createContentValues(ECheck ec) {

		ContentValues values = new ContentValues();
		values.put(CUSTOMER_ID, ec.getCustomerId());
		values.put(TITLE, ec.getTitle());
		values.put(DATA, ec.getData());
        values.put(KILOMETRES, ec.getKilometres());
        values.put(PLACE, ec.getPlace());
        values.put(PRICE, ec.getPrice());
        values.put(TEXT, ec.getText());
        values.put(CATEGORY, ec.getCategory());

		return values;
	}

	public long create(ECheck ec) {
		return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(ec));
	}

	public boolean update(long id, ECheck ec) {
		return database.update(DATABASE_TABLE, createContentValues(ec), ID + "=" + id, null) > 0;
	}

	public boolean delete(long id) {
		return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
	}

	/**
	 * Returns every check of one customer, in whatever order SQLite yields, or an empty list.
	 */
	public ArrayList<ECheck> getItems(long customer_id) {

        String where = CUSTOMER_ID + " = " + "'" + customer_id + "'";

		Cursor c = database.query(DATABASE_TABLE, columns_query, where, null,
				null, null, null);

		return queryFilters(c);
	}

    public ECheck getById(long id) {

        // Returns null when no check has that id.
        Cursor c = database.query(DATABASE_TABLE, columns_query, ID + "=?", new String[]{ String.valueOf(id) },
                null, null, null);

        return queryFilter(c);
    }

    /**
     * A category_id of 0 means any category, and an empty text or data skips that filter. Neither
     * string may be null, since equals is called on it. For category 3, customer 7, text "oil" and
     * empty data, the clause becomes customer_id = '7' AND category='3' AND (title LIKE ? OR text
     * LIKE ? ), with both arguments "%oil%". Results are sorted by data ascending.
     */
    public ArrayList<ECheck> getByCategoryId(int category_id, long customer_id, String text, String data) {
        String where = CUSTOMER_ID + " = " + "'" + customer_id + "'";
        // user-entered text and date are bound as arguments
        ArrayList<String> args = new ArrayList<String>();

        where += (category_id != 0 ? " AND " + CATEGORY + "=" + "'" + category_id + "'" : "");
        if (!text.equals("")) {
            where += " AND " + "(" + TITLE + " LIKE ? OR " + TEXT + " LIKE ? )";
            args.add("%" + text + "%");
            args.add("%" + text + "%");
        }
        // The data argument must equal the stored value exactly.
        if (!data.equals("")) {
            where += " AND " + DATA + "=?";
            args.add(data);
        }

        System.out.println(where);

        Cursor c = database.query(DATABASE_TABLE, columns_query, where, args.toArray(new String[0]), null,
                null, DATA + " ASC");

        return queryFilters(c);
    }

	public ArrayList<ECheck> getFromIdElement(long customer_id) {
		String where = CUSTOMER_ID + "=" + customer_id;

		Cursor c = database.query(DATABASE_TABLE, columns_query, where, null,
				null, null, null);

		return queryFilters(c);
	}

    /**
     * Sums price for each month of the given year across every customer's checks; a category of 0
     * means all categories.
     */
    public Map<Integer, EFilter> getYearStatistics(int year, int category) {

        // strftime reads the data column as a date, so rows whose data SQLite cannot parse give a
        // null year and are not counted.
        String query = "SELECT strftime('%Y', "+ DATA +") as valYear,"
                        + "strftime('%m', "+ DATA +") as valMonth, "
                        + "SUM("+ PRICE +") "
                        + " FROM "+ DATABASE_TABLE +" WHERE valYear = '" + year + "' ";

        query += (category != 0 ? " AND "+ CATEGORY +"=" + "'" + category + "'" : "");

        query += " GROUP BY valYear, valMonth";

        Map<Integer, EFilter> items = new HashMap<Integer, EFilter>();

        EFilter eFilter;

        // Each month from 1 to 12 starts at 0, so months with no checks still appear in the
        // result.
        for (int i = 1; i <= 12; i++) {
            items.put(i, new EFilter(year, i, 0f));
        }

        Cursor c = database.rawQuery(query, null);

        if (c != null) {
            if (c.moveToFirst()) {
                c.moveToFirst();
                do {
                    // strftime gives the month zero-padded, as in "03", and getInt turns it into 3
                    // so it replaces the seeded entry. For example, two March checks of 10.5 and
                    // 4.5 yield month 3 with 15.0.
                    eFilter = new EFilter(year, c.getInt(1), c.getFloat(2));
                    items.put(c.getInt(1), eFilter);
                } while (c.moveToNext());
            }
            c.close();
        }

        // The map is a HashMap, so iterating over it does not guarantee month order.
        return items;
    }

	/**
	 * Returns an empty list, not null, when the cursor is null or has no rows; a non-null cursor
	 * is closed after reading.
	 */
	public ArrayList<ECheck> queryFilters(Cursor c) {
		ArrayList<ECheck> entities = new ArrayList<ECheck>();

		if (c != null) {
			if (c.moveToFirst()) {
				c.moveToFirst();
				do {
					ECheck ec = new ECheck(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5), c.getDouble(6), c.getString(7), c.getInt(8));
					entities.add(ec);
				} while (c.moveToNext());
			}
			c.close();
		}
		return entities;
	}

    private ECheck queryFilter(Cursor c) {
        ECheck ec = null;

        if (c != null) {
            if (c.moveToFirst()) {
                c.moveToFirst();
                ec = new ECheck(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5), c.getDouble(6), c.getString(7), c.getInt(8));
            }
            c.close();
        }
        return ec;
    }

}
