/*
 * Callbacks that SLinkDatabase uses to deliver loaded lists or rows and to signal inserts, archive
 * changes and updated ids.
 */
package com.calsaza.slink.slinkapp.sqlite_database;

import com.calsaza.slink.slinkapp.models.SLinkData;

import java.util.ArrayList;

public interface SLinkDBInterface {
    void onDatabaseUpdated(ArrayList<SLinkData> dataList);

    void onDatabaseUpdated(SLinkData data);

    void onDatabaseInserted();

    void onDatabaseUpdated(int id);

}
