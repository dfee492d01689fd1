/*
 * Data access layer over the slink_table SQLite table. Writes build ContentValues and hand them to
 * an AsyncTask, which inserts or updates on a background thread, notifies the registered
 * SLinkDBInterface from that thread, and then queues SlinkIntentService. Full-list and single-row
 * reads also run in AsyncTasks and deliver their results through the same listener. Reminder,
 * unread-count, label and existence queries run synchronously on the caller's thread. Every path
 * shares one static database handle guarded by a reference count, so each openDatabase must be
 * paired with a closeDatabase.
 */
package com.calsaza.slink.slinkapp.sqlite_database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.SlinkIntentService;

import java.util.ArrayList;

public class SLinkDatabase {
    /**
     * One handle shared by every instance and thread. It is opened lazily and reopened if an
     * earlier close left it shut.
     */
    private static SQLiteDatabase sqLiteDatabase = null;
    /**
     * How many callers, on any thread, have opened the shared handle and not yet closed it.
     */
    private static int openCount = 0;
    /**
     * Used by DatabaseUpdateHelper to queue SlinkIntentService after each write.
     */
    private Context context;
    /**
     * Receives every async result and change notification; when it is null, results are dropped.
     */
    private SLinkDBInterface sLinkDBInterface;
    private SlinkDatabaseHelper slinkDatabaseHelper;

    public SLinkDatabase(Context context) {
        this.context = context;
        slinkDatabaseHelper = SlinkDatabaseHelper.getInstance(context);
    }

    private SLinkDBInterface getsLinkDBInterface() {
        return sLinkDBInterface;
    }

    /**
     * Registering a listener immediately starts an async full-list load, so the new listener
     * receives current data through onDatabaseUpdated(list) without a separate call.
     */
    public void setsLinkDBInterface(SLinkDBInterface sLinkDBInterface) {
        this.sLinkDBInterface = sLinkDBInterface;
        getAllSlinkList();
    }

    public static void clearLocalData() {
    }

    public void insertData(SLinkData data) {
        ContentValues values = new ContentValues();
        try {
            values.put("label_id", data.getLabel_id());
            values.put("url", data.getUrl());
            values.put("note", data.getNote());
            values.put("package_name", data.getPackage_name());
            // Booleans are stored as 1 or 0, which the isRead=0, hasReminder=1 and isArchieved=0
            // query filters depend on.
            values.put("hasReminder", data.isHasReminder() ? 1 : 0);
            values.put("isRepeat", data.isRepeat() ? 1 : 0);
            values.put("repeat_mode", data.getRepeat_mode());
            values.put("isNotified", data.isNotified() ? 1 : 0);
            values.put("isMuted", data.isMuted() ? 1 : 0);
            values.put("isRead", data.isRead() ? 1 : 0);
            values.put("isArchieved", data.isArchieved() ? 1 : 0);
            values.put("read_at", data.getRead_at());
            values.put("img_uri", data.getImage_uri());
            // Example: data with timestamp 0 saved at 1000 ms gets timestamp, created_at and
            // updated_at all equal to 1000. A nonzero timestamp is kept as given.
            Long tsLong = System.currentTimeMillis();
            if (data.getTimestamp() == 0) {
                values.put("timestamp", tsLong);
            } else {
                values.put("timestamp", data.getTimestamp());
            }
            values.put("created_at", tsLong);
            values.put("updated_at", tsLong);
            // execute() runs tasks one at a time on AsyncTask's default serial executor, so a read
            // queued after this insert sees the new row. The row does not exist yet when this
            // method returns.
            new DatabaseUpdateHelper(true, false, values).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same column mapping as insertData but leaves created_at untouched.
     */
    public void updateData(SLinkData data) {
        ContentValues values = new ContentValues();
        try {
            // The id travels inside the values. DatabaseUpdateHelper removes it before the UPDATE
            // and uses it in the WHERE clause.
            values.put("id", data.getId());
            values.put("label_id", data.getLabel_id());
            values.put("url", data.getUrl());
            values.put("note", data.getNote());
            values.put("package_name", data.getPackage_name());
            values.put("hasReminder", data.isHasReminder() ? 1 : 0);
            values.put("isRepeat", data.isRepeat() ? 1 : 0);
            values.put("repeat_mode", data.getRepeat_mode());
            values.put("isNotified", data.isNotified() ? 1 : 0);
            values.put("isMuted", data.isMuted() ? 1 : 0);
            values.put("isRead", data.isRead() ? 1 : 0);
            values.put("isArchieved", data.isArchieved() ? 1 : 0);
            values.put("read_at", data.getRead_at());
            values.put("img_uri", data.getImage_uri());
            Long tsLong = System.currentTimeMillis();
            if (data.getTimestamp() == 0) {
                values.put("timestamp", tsLong);
            } else {
                values.put("timestamp", data.getTimestamp());
            }
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on DatabaseReadHelper's background thread. Returns only non-archived rows, and an empty
     * list when there are no rows or an error occurs.
     */
    private ArrayList<SLinkData> getAllSlinkListFromQuery() {
        // select query
        ArrayList<SLinkData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM slink_table WHERE isArchieved=0;";
            openDatabase();
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SLinkData data = new SLinkData(cursor);
                    result.add(data);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before closeDatabase, because closing the shared handle can
            // drop the count to zero.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The result arrives only through the listener's onDatabaseUpdated(list), which is called on
     * the background thread.
     */
    public void getAllSlinkList() {
        new DatabaseReadHelper().execute();
    }

    /**
     * Blocks the calling thread. Returns non-archived rows that have a reminder, and an empty list
     * on error.
     */
    public ArrayList<SLinkData> getSlinkReminderList() {
        ArrayList<SLinkData> result = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM slink_table WHERE hasReminder=1 AND isArchieved=0;";
            openDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    SLinkData data = new SLinkData(cursor);
                    result.add(data);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a full SLinkData for each unread, non-archived row only to count them. An error also
     * returns 0, so a failure looks the same as having no unread links.
     */
    public int getUnreadSlinkCount() {
        ArrayList<SLinkData> result = new ArrayList<>();
        try {
            // select query
            String selectQuery = "SELECT * FROM slink_table WHERE isRead=0 AND isArchieved=0;";
            openDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SLinkData data = new SLinkData(cursor);
                    result.add(data);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.size();
    }

    /**
     * Returns null when the id is absent, the row is archived, or the query fails.
     */
    public SLinkData getSlinkDataFromQuery(int id) {
        SLinkData data = null;
        try {
            String selectQuery = "SELECT * FROM slink_table WHERE id=" + id + " AND isArchieved=0;";
            openDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                data = new SLinkData(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * label_id is passed as a bound argument. Only the ids of matching non-archived rows are
     * returned.
     */
    public ArrayList<Integer> getSlinksWithLabel(String label_id) {
        ArrayList<Integer> intList = new ArrayList<>();
        try {
            // select query
            String selectQuery = "SELECT id FROM slink_table WHERE label_id=? AND isArchieved=0;";
            openDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(label_id)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int slinkId = cursor.getInt(cursor.getColumnIndex("id"));
                    intList.add(slinkId);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intList;
    }

    /**
     * Single-row counterpart of getAllSlinkList: the row, or null, arrives through
     * onDatabaseUpdated(SLinkData).
     */
    public void getSlinkData(int id) {
        new DatabaseReadHelper(id).execute();
    }

    public void setNotified(int id) {
        // isExist runs synchronously. An unknown id makes the call a no-op, while an archived id
        // still counts as existing.
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("isNotified", 1);
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();

            // This callback fires on the caller's thread right after the update is queued,
            // possibly before the write lands. DatabaseUpdateHelper fires onDatabaseUpdated(id)
            // again from the background once the write is done.
            if (getsLinkDBInterface() != null) {
                getsLinkDBInterface().onDatabaseUpdated(id);
            }
        }
    }

    public void setRead(int id, boolean read) {
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("isRead", read ? 1 : 0);
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            // read_at records when the link was read. Example: marking read at 5000 ms sets
            // read_at to 5000, and marking unread resets it to 0.
            if (read) {
                values.put("read_at", tsLong);
            } else {
                values.put("read_at", 0L);
            }
            new DatabaseUpdateHelper(false, true, values).execute();
        }
    }

    public void setMuted(int id, boolean mute) {
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            if (mute) {
                values.put("isMuted", 1);
            } else {
                values.put("isMuted", 0);
            }
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();
        }
    }

    public void updateTimestamp(int id, long timeInMillis) {
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("timestamp", timeInMillis);
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();
        }
    }

    public void updateTriggerTime(int id, long triggerAtTime) {
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("trigger_at", triggerAtTime);
            // Setting a new trigger time also clears isNotified, so the reminder counts as pending
            // again.
            values.put("isNotified", 0);
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();
        }
    }

    /**
     * Matches any row with this id, archived or not. Runs on the caller's thread and returns false
     * on error.
     */
    private boolean isExist(int id) {
        boolean exist = false;
        try {
            openDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT id FROM slink_table" +
                    " WHERE id=" + id, null);
            exist = cursor.moveToFirst();
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Soft delete: the row stays in the table with isArchieved set, so every query filtering
     * isArchieved=0 skips it; restoreData clears the flag.
     */
    public void deleteData(int id) {
        archieveSlink(id, true);
    }

    public void restoreData(int id) {
        archieveSlink(id, false);
    }

    private void archieveSlink(int id, boolean isArchieved) {
        if (isExist(id)) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            // A Boolean is bound as 1 or 0. Because the isArchieved key is present,
            // DatabaseUpdateHelper reports the change through onDatabaseInserted, not
            // onDatabaseUpdated(id).
            values.put("isArchieved", isArchieved);
            Long tsLong = System.currentTimeMillis();
            values.put("updated_at", tsLong);
            new DatabaseUpdateHelper(false, true, values).execute();
        }
    }

    /**
     * Removes the row from the table, unlike deleteData, and then starts a full list reload that
     * reaches the listener.
     */
    class DatabaseDeleteHelper extends AsyncTask<String, Integer, Boolean> {
        private int id;


        public DatabaseDeleteHelper(int id) {
            this.id = id;

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                openDatabase();
                sqLiteDatabase.delete("slink_table", "id = ?", new String[]{String.valueOf(id)});
                closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true whether or not the delete succeeded.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            getAllSlinkList();
        }
    }

    /**
     * Inserts the values, or, when update is set and the values carry an id, updates that row;
     * update values without an id are ignored. Listener callbacks run on the background thread,
     * not the UI thread.
     */
    class DatabaseUpdateHelper extends AsyncTask<String, Integer, Boolean> {
        ContentValues values;
        boolean insertData = false;
        boolean updateData = false;

        DatabaseUpdateHelper(boolean insert, boolean update, ContentValues values) {
            this.insertData = insert;
            this.updateData = update;
            this.values = values;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                if (insertData) {
                    openDatabase();
                    sqLiteDatabase.insert("slink_table", null, values);
                    closeDatabase();
                    if (getsLinkDBInterface() != null) {
                        getsLinkDBInterface().onDatabaseInserted();
                    }
                } else if (updateData) {
                    if (values.containsKey("id")) {
                        int id = values.getAsInteger("id");
                        // The id is removed so the UPDATE does not write the id column. This
                        // mutates the caller's ContentValues object.
                        values.remove("id");
                        openDatabase();
                        sqLiteDatabase.update("slink_table", values, "id = ?", new String[]{String.valueOf(id)});
                        closeDatabase();
                        if (getsLinkDBInterface() != null) {
                            // Archive and restore change which rows the list shows, so they signal
                            // onDatabaseInserted, the same as a new row, to prompt a full reload.
                            if (!values.containsKey("isArchieved")) {
                                getsLinkDBInterface().onDatabaseUpdated(id);
                            } else {
                                getsLinkDBInterface().onDatabaseInserted();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Returning from finally discards any exception, so the task always yields true.
                return true;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread after every insert or update attempt, whether it succeeded
            // or failed.
            Intent intent = new Intent(context, SlinkIntentService.class);
            SlinkIntentService.enqueueWork(context, intent);
        }
    }

    class DatabaseReadHelper extends AsyncTask<String, Integer, Boolean> {
        /**
         * -1 selects the full-list load. Example: getSlinkData(5) loads row 5 alone, while
         * getSlinkData(-1) would load the whole list.
         */
        int id = -1;

        DatabaseReadHelper() {
        }

        DatabaseReadHelper(int id) {
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (id == -1) {
                ArrayList<SLinkData> dataArrayList = getAllSlinkListFromQuery();
                if (getsLinkDBInterface() != null) {
                    getsLinkDBInterface().onDatabaseUpdated(dataArrayList);
                }
            } else {
                SLinkData data = getSlinkDataFromQuery(id);
                if (getsLinkDBInterface() != null) {
                    getsLinkDBInterface().onDatabaseUpdated(data);
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * The class lock serializes counting and opening across instances, AsyncTasks and synchronous
     * callers that share the one handle.
     */
    private void openDatabase() {
        synchronized (SLinkDatabase.class) {
            openCount++;
            if (sqLiteDatabase == null) {
                sqLiteDatabase = slinkDatabaseHelper.getWritableDatabase();
            }
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = slinkDatabaseHelper.getWritableDatabase();
            }
        }

    }

    /**
     * Requires a prior openDatabase. Leaves the handle open while another caller still uses it or
     * a transaction is active on it.
     */
    private void closeDatabase() {
        synchronized (SLinkDatabase.class) {
            // Example: two tasks open, so the count is 2. The first close drops it to 1 and leaves
            // the handle open, and the second drops it to 0 and closes the handle.
            openCount--;
            if (openCount == 0 && sqLiteDatabase.isOpen()) {
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.close();
                }
            }
        }
    }


}
