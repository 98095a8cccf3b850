package rp;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for LitePal's {@code Connector} (obfuscated as rp.c_2): c() opens or creates the LitePal SQLite database. */
public class c_2 {
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase c() {
        java.io.File file = jp.c_2.context.getDatabasePath("litepal.db");
        if (database == null || !database.isOpen() || !file.getPath().equals(database.getPath())) {
            if (database != null && database.isOpen()) database.close();
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }
}
