/*
 * Stores the cities that support recharging in an SQLite table and finds the city whose code
 * begins a card number. getInstance hands out one shared helper built on the application context.
 * clearCities empties the table and insertCity adds one row, so a full reload is clearCities
 * followed by insertCity for each city. findCityNoByCardNo then reads the table back.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordevia.tangshan.bean.GetSupportRechargeCityBean;

/**
 * 支持充值的城市（SQLite）
 */
public class CityDao extends SQLiteOpenHelper {

    public static final String DB_NAME = "city.db";
    public static final String TABLE = "city";

    public static CityDao instance;

    public static synchronized CityDao getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the shared instance from holding on to an
            // Activity.
            instance = new CityDao(context.getApplicationContext());
        }
        return instance;
    }

    private CityDao(Context context) {
        // The schema version is 1, and onUpgrade does nothing, so raising the version would keep
        // the existing table unchanged.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting the same city twice stores two
        // rows.
        db.execSQL("CREATE TABLE " + TABLE + " (cityNo TEXT, sCityCode TEXT, cName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int clearCities() {
        // A null where clause deletes every row; the return value is the number of rows removed.
        return getWritableDatabase().delete(TABLE, null, null);
    }

    public long insertCity(GetSupportRechargeCityBean.CITYS city) {
        ContentValues values = new ContentValues();
        values.put("cityNo", city.getCITYNO());
        values.put("sCityCode", city.getSCITYCODE());
        values.put("cName", city.getCNAME());
        // Returns the new row id, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 卡号以城市代码开头的城市编号，找不到返回 ""
     */
    public String findCityNoByCardNo(String cardNo) {
        // A row matches when its non-empty sCityCode is a prefix of cardNo. For card "3150123456"
        // and code "3150", substr(card, 1, 4) is "3150", so it matches. Empty codes are excluded
        // because they would match every card. There is no ORDER BY, so if several codes prefix
        // the card, which row comes first is not fixed.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT cityNo FROM " + TABLE + " WHERE sCityCode <> '' AND substr(?, 1, length(sCityCode)) = sCityCode",
                new String[]{cardNo});
        try {
            // When no city matches, the result is "".
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
