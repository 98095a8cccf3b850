package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/** Stand-in for LitePal's {@code Connector} (not served): getDatabase() opens or creates the LitePal SQLite database. */
public class Connector {
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        java.io.File file = LitePal.context.getDatabasePath("litepal.db");
        if (database == null || !database.isOpen() || !file.getPath().equals(database.getPath())) {
            if (database != null && database.isOpen()) database.close();
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }
}
