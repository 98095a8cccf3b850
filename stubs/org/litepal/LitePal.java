package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for LitePal's {@code LitePal} (not served): initialize, findAll and deleteAll over the stand-in's SQLite tables. */
public class LitePal {
    public static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int deleteAll(Class<?> type) {
        SQLiteDatabase db = Connector.getDatabase();
        // Creates the table from the class's fields on each call, whereas LitePal builds its
        // tables from the mapping list in litepal.xml.
        LitePalSupport.createTable(db, type);
        return db.delete(LitePalSupport.table(type), null, null);
    }

    public static <T> List<T> findAll(Class<T> type) {
        SQLiteDatabase db = Connector.getDatabase();
        LitePalSupport.createTable(db, type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(LitePalSupport.table(type), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(LitePalSupport.read(type, cursor));
            }
        }
        return rows;
    }
}
