/*
 * Owns the on-device SQLite schema for saved links: one table whose columns hold the link, its
 * label, note, reminder flags and several millisecond times, with booleans stored as 0/1 integers.
 * A first install creates the table and seeds one help entry. Any version change, up or down,
 * reads every row into SLinkData objects, drops and recreates the table from the current CREATE
 * statement, then writes the rows back with their original ids. Callers share one helper through
 * getInstance.
 */
package com.calsaza.slink.slinkapp.sqlite_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsaza.slink.slinkapp.models.SLinkData;

import java.util.ArrayList;

public class SlinkDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "slink_table";
    public static final String KEY_ID = "id";
    public static final String KEY_LABEL_ID = "label_id";
    public static final String KEY_URL = "url";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_IMAGE_URI = "img_uri";
    public static final String KEY_NOTE = "note";
    public static final String KEY_HAS_REMINDER = "hasReminder";
    public static final String KEY_IS_REPEAT = "isRepeat";
    public static final String KEY_REPEAT_MODE = "repeat_mode";
    public static final String KEY_IS_NOTIFIED = "isNotified";
    public static final String KEY_IS_MUTED = "isMuted";
    public static final String KEY_IS_READ = "isRead";
    public static final String KEY_IS_ARCHIEVED = "isArchieved";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_UPDATED_AT = "updated_at";
    public static final String KEY_READ_AT = "read_at";
    public static final String KEY_TRIGGER_AT = "trigger_at";

    public static final String DATABASE_NAME = "slink_db";
    /**
     * Changing this number sends existing databases through onUpgrade or onDowngrade, which keep
     * the rows but rebuild the table, so a column added to CREATE_SLINK_TABLE reaches existing
     * installs after this bump.
     */
    private static final int DATABASE_VERSION = 5;
    public String TAG = "SQLite";
    /**
     * This string is the only schema definition. insertData must put a value for every column that
     * should survive a version change; a column it leaves out comes back as null after the
     * rebuild.
     */
    String CREATE_SLINK_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_LABEL_ID + " TEXT,"
            + KEY_URL + " TEXT,"
            + KEY_PACKAGE_NAME + " TEXT,"
            + KEY_IMAGE_URI + " TEXT,"
            + KEY_NOTE + " TEXT,"
            + KEY_HAS_REMINDER + " INTEGER,"
            + KEY_IS_REPEAT + " INTEGER,"
            + KEY_REPEAT_MODE + " INTEGER,"
            + KEY_IS_NOTIFIED + " INTEGER,"
            + KEY_IS_MUTED + " INTEGER,"
            + KEY_IS_READ + " INTEGER,"
            + KEY_IS_ARCHIEVED + " INTEGER,"
            + KEY_TIMESTAMP + " INTEGER,"
            + KEY_TRIGGER_AT + " INTEGER,"
            + KEY_READ_AT + " INTEGER,"
            + KEY_CREATED_AT + " INTEGER," + KEY_UPDATED_AT + " INTEGER" + " )";
    private static SlinkDatabaseHelper mInstance;

    public SlinkDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads can't each build a helper. Only the first call's context is used
     * to build it; contexts passed later are ignored.
     */
    public static synchronized SlinkDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SlinkDatabaseHelper(context);
        }
        return mInstance;
    }

    /**
     * Writes the id taken from the object instead of letting AUTOINCREMENT choose one, which is
     * what keeps ids unchanged across a version change. Each boolean becomes 1 or 0. Exceptions
     * are printed and swallowed, so a failed row is skipped and the rest of a batch still goes in.
     */
    private void insertData(SQLiteDatabase db, SLinkData sLinkData){
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_ID, sLinkData.getId());
            values.put(KEY_URL, sLinkData.getUrl());
            values.put(KEY_LABEL_ID, sLinkData.getLabel_id());
            values.put(KEY_NOTE, sLinkData.getNote());
            values.put(KEY_PACKAGE_NAME, sLinkData.getPackage_name());
            values.put(KEY_HAS_REMINDER, sLinkData.isHasReminder() ? 1 : 0);
            values.put(KEY_IS_REPEAT, sLinkData.isRepeat() ? 1 : 0);
            values.put(KEY_REPEAT_MODE, sLinkData.getRepeat_mode());
            values.put(KEY_IS_NOTIFIED, sLinkData.isNotified() ? 1 : 0);
            values.put(KEY_IS_MUTED, sLinkData.isMuted() ? 1 : 0);
            values.put(KEY_IS_READ, sLinkData.isRead() ? 1 : 0);
            values.put(KEY_IS_ARCHIEVED, sLinkData.isArchieved() ? 1 : 0);
            values.put(KEY_TIMESTAMP, sLinkData.getTimestamp());
            values.put(KEY_CREATED_AT, sLinkData.getCreated_at());
            values.put(KEY_UPDATED_AT, sLinkData.getUpdated_at());
            values.put(KEY_READ_AT, sLinkData.getRead_at());
            values.put(KEY_TRIGGER_AT, sLinkData.getTrigger_at());
            values.put(KEY_IMAGE_URI, sLinkData.getImage_uri());

            db.insert(TABLE_NAME, null, values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a brand-new database. It builds the table, then seeds one help entry with
        // id 1 whose created and updated times are the current time; its other fields keep
        // SLinkData's defaults.
        createAllTables(db);
        ArrayList<SLinkData> list = new ArrayList<>();
        SLinkData sLinkData = new SLinkData();
        sLinkData.setNote("Learn how to use this app");
        sLinkData.setUrl("http://www.slinkhelp.example/slink");
        sLinkData.setId(1);
        sLinkData.setCreated_at(System.currentTimeMillis());
        sLinkData.setUpdated_at(System.currentTimeMillis());
        list.add(sLinkData);
        insertData(db, list);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are read before the drop, because dropping first would lose them. If the read
        // fails, the list is empty and the table is rebuilt empty.
        ArrayList<SLinkData> slinkList = getAllSlinkListFromQuery(db);
        dropAllTables(db);
        createAllTables(db);
        insertData(db, slinkList);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the same copy, drop, recreate path as onUpgrade, so opening with a lower version
        // keeps the data instead of failing.
        ArrayList<SLinkData> slinkList = getAllSlinkListFromQuery(db);
        dropAllTables(db);
        createAllTables(db);
        insertData(db, slinkList);
    }

    private void dropAllTables(SQLiteDatabase db){
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private void createAllTables(SQLiteDatabase db){
        // Create tables again
        db.execSQL(CREATE_SLINK_TABLE);
    }

    /**
     * Turns every row into an SLinkData through its cursor constructor. A missing table or any
     * other error is printed, and an empty or partial list is returned. The finally block closes
     * the cursor on every path, including an error in the middle of the loop.
     */
    private ArrayList<SLinkData> getAllSlinkListFromQuery(SQLiteDatabase db) {
        ArrayList<SLinkData> sLinkData = new ArrayList<>();
        Cursor c = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    SLinkData sLink = new SLinkData(c);
                    sLinkData.add(sLink);
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
        }finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return sLinkData;
    }

    /**
     * Inserts the objects in list order. Both the seed row and the rows saved across a version
     * change go through here.
     */
    private void insertData(SQLiteDatabase db, ArrayList<SLinkData> oldDataList) {
        for(SLinkData sLinkData: oldDataList) {
            insertData(db, sLinkData);
        }
    }
}
