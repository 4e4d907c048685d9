/*
 * Reads and writes rows of the customer_attachments table, each holding a customer id, a path and
 * an integer type, through a writable database opened in the constructor. Write methods turn an
 * ECustomerAttachment into ContentValues, and query methods pass their cursor to queryFilters,
 * which builds one entity per row and closes the cursor.
 */
package com.cb.check_my_car.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cb.check_my_car.entity.ECustomerAttachment;

import java.util.ArrayList;

public class MCustomerAttachment {
    public static final String DATABASE_TABLE = "customer_attachments";

    public static final String ID = "id";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String PATH = "path";
    public static final String TYPE = "type";

    private static final String LOG_TAG = MCustomerAttachment.class.getSimpleName();

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Projection for every query; queryFilters and queryFilter read columns by position, so this
     * order must stay id, customer_id, path, type to match the ECustomerAttachment constructor
     * arguments.
     */
    private final String[] columns_query = new String[] { ID, CUSTOMER_ID, PATH, TYPE};

    public MCustomerAttachment(Context context) {
        this.context = context;
        open();
    }

    /**
     * Runs from the constructor, so the database field is set before any other method uses it;
     * getWritableDatabase throws SQLException if the database cannot be opened.
     */
    private MCustomerAttachment open() throws SQLException {
        dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The id is left out, so inserts get a database-assigned id and updates never change it.
     */
    private ContentValues createContentValues(ECustomerAttachment entity) {
        ContentValues values = new ContentValues();
        values.put(CUSTOMER_ID, entity.getCustomerId());
        values.put(PATH, entity.getPath());
        values.put(TYPE, entity.getType());
        return values;
    }

    public long create(ECustomerAttachment entity) {
        // Returns the new row id; insertOrThrow raises SQLException instead of returning -1 when
        // the insert fails.
        return database.insertOrThrow(DATABASE_TABLE, null, createContentValues(entity));
    }

    public boolean update(long id, ECustomerAttachment entity) {
        // True when at least one row had that id; false, not an exception, when none matched.
        return database.update(DATABASE_TABLE, createContentValues(entity), ID + "=" + id, null) > 0;
    }

    public boolean delete(long id) {
        return database.delete(DATABASE_TABLE, ID + "=" + id, null) > 0;
    }

    /**
     * Returns every attachment of one customer, in no set order, or an empty list when it has
     * none.
     */
    public ArrayList<ECustomerAttachment> getFromIdElement(long customer_id) {
        String where =  CUSTOMER_ID + "=" + customer_id;
        Cursor cursor = database.query(DATABASE_TABLE, columns_query, where, null, null, null, null);
        return queryFilters(cursor);
    }

    public ArrayList<ECustomerAttachment> getItems() {
        Cursor cursor = database.query(DATABASE_TABLE, columns_query, null, null, null, null, null);
        return queryFilters(cursor);
    }

    /**
     * Never returns null: a null or empty cursor yields an empty list. The cursor is closed here,
     * so callers must not reuse it.
     */
    public ArrayList<ECustomerAttachment> queryFilters(Cursor cursor) {
        ArrayList<ECustomerAttachment> entities = new ArrayList<ECustomerAttachment>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    ECustomerAttachment entity = new ECustomerAttachment(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Reads only the first row, or returns null when the cursor is null or empty.
     */
    private ECustomerAttachment queryFilter(Cursor cursor) {
        ECustomerAttachment entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                entity = new ECustomerAttachment(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
            }
            cursor.close();
        }
        return entity;
    }

}
