package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import org.litepal.annotation.Encrypt;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for LitePal's {@code LitePalSupport} (not served): an entity's int, long and String fields are
 * one row of the table named after its class, written by save(). Fields marked {@code @Encrypt(algorithm = "AES")}
 * are stored AES-encrypted and read back decrypted.
 */
public class LitePalSupport {

    public boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        createTable(db, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (v instanceof String && f.isAnnotationPresent(Encrypt.class)) {
                    v = aes(Cipher.ENCRYPT_MODE, (String) v);
                }
                values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (Exception e) {
            // This save() reports a reflection or encryption failure as false, and unlike
            // LitePal's save() it never writes the new row's id back into the model.
            return false;
        }
        return db.insert(table(getClass()), null, values) != -1;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    public static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(')').toString());
    }

    public static <T> T read(Class<T> type, Cursor cursor) {
        try {
            T row = type.getDeclaredConstructor().newInstance();
            for (Field f : fields(type)) {
                int column = cursor.getColumnIndex(f.getName());
                if (column < 0 || cursor.isNull(column)) continue;
                // Only int, long and String fields are restored here, though LitePal also maps
                // boolean, float, double and Date fields; in this stub such fields make set throw,
                // so read fails with IllegalStateException.
                if (f.getType() == int.class) f.setInt(row, cursor.getInt(column));
                else if (f.getType() == long.class) f.setLong(row, cursor.getLong(column));
                else if (f.isAnnotationPresent(Encrypt.class)) f.set(row, aes(Cipher.DECRYPT_MODE, cursor.getString(column)));
                else f.set(row, cursor.getString(column));
            }
            return row;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aes(int mode, String text) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest("LitePalKey".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
