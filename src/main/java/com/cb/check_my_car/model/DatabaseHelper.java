/*
 * Creates and hands out the single SQLiteOpenHelper for the checkmycars.db file, which each model
 * class shown here reaches through getInstance. When the file does not exist yet, onCreate runs
 * the eight CREATE TABLE statements below. These cover accounts, customers, checks, memos,
 * reminders, notifications and the two attachment tables. Rows refer to each other only through
 * plain integer columns such as customer_id, check_id and memo_id, which default to 0. No foreign
 * keys are declared, so the order in which tables are created does not matter.
 */
package com.cb.check_my_car.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "checkmycars.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the number has been raised.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads asking at the same moment still get one instance. The
     * application context is kept so the helper does not hold on to the calling activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * In SQLite an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves id out gets a
     * new value assigned.
     */
    private static final String CUSTOMERS = "CREATE TABLE IF NOT EXISTS customers ("
            + "id INTEGER PRIMARY KEY  NOT NULL, " + "name VARCHAR, "
            + "birth_date TEXT, " + "km INTEGER, " + "km_liter INTEGER, "
            + "km_year INTEGER );";

    private static final String CHECKS = "CREATE TABLE IF NOT EXISTS checks ("
            + "id INTEGER PRIMARY KEY  NOT NULL, "
            + "customer_id INTEGER DEFAULT 0, " + "title VARCHAR, "
            + "data TEXT, " + "kilometres INTEGER, " + "place VARCHAR, "
            + "price DOUBLE, " + "text VARCHAR, " + "category INTEGER );";

    private static final String ACCOUNTS = "CREATE TABLE IF NOT EXISTS accounts ("
            + "id INTEGER PRIMARY KEY  NOT NULL, " + "email VARCHAR, "
            + "password VARCHAR, "
            + "remind_login INTEGER DEFAULT 0 );";

    private static final String MEMOS = "CREATE TABLE IF NOT EXISTS memos ("
            + "id INTEGER PRIMARY KEY  NOT NULL, "
            + "customer_id INTEGER DEFAULT 0, "
            + "check_id INTEGER DEFAULT 0, " + "title VARCHAR, "
            + "text VARCHAR, " + "datetime TEXT, " + "category INTEGER, "
            + "is_check INTEGER DEFAULT 0, " + "checked INTEGER DEFAULT 0, "
            + "already_checked INTEGER DEFAULT 0, "
            + "repeat INTEGER DEFAULT 0 );";

    private static final String REMINDERS = "CREATE TABLE IF NOT EXISTS reminders ("
            + "id INTEGER PRIMARY KEY  NOT NULL, "
            + "memo_id INTEGER DEFAULT 0, " + "datetime TEXT, "
            + "is_notifited INTEGER DEFAULT 0 );";

    private static final String NOTIFICATION = "CREATE TABLE IF NOT EXISTS notifications ("
            + "id INTEGER PRIMARY KEY  NOT NULL, " + "title VARCHAR, "
            + "text VARCHAR, " + "image VARCHAR );";

    private static final String CHECK_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS check_attachments ("
            + "id INTEGER PRIMARY KEY  NOT NULL, "
            + "check_id INTEGER DEFAULT 0, "
            + "path VARCHAR, " 
            + "type INTEGER DEFAULT 0 );";

    private static final String CUSTOMER_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS customer_attachments ("
            + "id INTEGER PRIMARY KEY  NOT NULL, "
            + "customer_id INTEGER DEFAULT 0, "
            + "path VARCHAR, " 
            + "type INTEGER DEFAULT 0 );";

    /**
     * Runs only when the database file does not yet exist. IF NOT EXISTS makes each statement do
     * nothing if its table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ACCOUNTS);
        db.execSQL(CHECK_ATTACHMENTS);
        db.execSQL(CHECKS);
        db.execSQL(CUSTOMER_ATTACHMENTS);
        db.execSQL(CUSTOMERS);
        db.execSQL(MEMOS);
        db.execSQL(REMINDERS);
        db.execSQL(NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
