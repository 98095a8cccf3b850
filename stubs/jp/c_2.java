package jp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for LitePal's {@code LitePal} (obfuscated as jp.c_2): J = initialize, t = findAll, k = deleteAll. */
public class c_2 {
    public static Context context;

    public static void J(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int k(Class<?> type) {
        SQLiteDatabase db = rp.c_2.c();
        lp.g_2.createTable(db, type);
        return db.delete(lp.g_2.table(type), null, null);
    }

    public static <T> List<T> t(Class<T> type) {
        SQLiteDatabase db = rp.c_2.c();
        lp.g_2.createTable(db, type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(lp.g_2.table(type), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(lp.g_2.read(type, cursor));
            }
        }
        return rows;
    }
}
