/*
 * Keeps a downloaded city list in a local SQLite table and records its data version in the shared
 * version_car table under one name key. insertAll replaces the table and the version row together
 * in one transaction. The readers return the cities in full, sorted by jpy, by exact code, or by a
 * LIKE match on a chosen column. Each method opens a database from the helper, runs its query and
 * closes the database in finally, so no connection is kept between calls. findCityByCityCode also
 * records whether the table was missing, which callers read through isNoSuchTable.
 */
package com.weltetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;

import com.weltetia.WeltetiaApp;
import com.weltetia.model.City;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.WeltetiaCity;
import com.weltetia.model.response.WeltetiaCityListResult;
import com.weltetia.utils.QArrays;
import com.weltetia.utils.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市，DAO
 */
public class WeltetiaCityDBDao implements DaoInterface<WeltetiaCity> {

    /**
     * Set to true when a lookup by code fails with an SQLiteException whose message contains "no
     * such table". It is reset to false only when a lookup finds a row, and every other outcome
     * leaves it as it was.
     */
    private boolean isNoTable = false;

    /**
     * Source of the databases that each method opens and then closes in its finally block.
     */
    private final DBOpenWeltetiaHelper dbHelper;

    public WeltetiaCityDBDao(Context context, Handler handler) {
        dbHelper = new DBOpenWeltetiaHelper(context, handler);
    }

    /**
     * Value of the name column for this table's row in version_car.
     */
    public static final String SELF_DRIVE_CITY_VER = "WeltetiaCityVer_V1";
    public static final String CITY_TABLENAME = "self_drive_city_list";

    public static final String CITY_CODE = "cityCode"; // 城市code
    public static final String CITY_TYPE = "cityType"; // 城市type
    public static final String CITY_NAME = "cityName";
    /**
     * Same column strings as FlightCity's qpy and jpy constants.
     */
    public static final String CITY_NAME_PINYIN = "qpy";
    public static final String CITY_NAME_PINYIN_SHORT = "jpy";

    /**
     * 插入所有
     */
    public boolean insertAll(WeltetiaCityListResult.WeltetiaCityListData data) {
        // The method returns false when data is null, when its city list is empty, when no
        // database is available, or when any step throws.
        boolean isOK = false;
        if (data != null && !QArrays.isEmpty(data.cityList)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // Drop, create, the row inserts and the version write commit together. If an
                // insert fails, all of it rolls back and the old table and version stay.
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    // The table is dropped and created again on every load, so rows from an
                    // earlier list never mix with the new one.
                    db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLENAME);
                    db.execSQL("CREATE TABLE " + CITY_TABLENAME + " (" +
                            CITY_TYPE + " integer, " +
                            CITY_CODE + " text, " +
                            CITY_NAME_PINYIN + " text, " +
                            CITY_NAME_PINYIN_SHORT + " text, " +
                            CITY_NAME + " text)");
                    // Each item becomes one row with bound parameters. The first insert that
                    // throws jumps to the catch before setTransactionSuccessful is reached, so
                    // nothing is committed.
                    for (WeltetiaCity item : data.cityList) {
                        final String sql = "insert into " + CITY_TABLENAME
                                + " (" + CITY_TYPE + "," + CITY_CODE + "," + CITY_NAME + ","
                                + CITY_NAME_PINYIN + ","
                                + CITY_NAME_PINYIN_SHORT
                                + ") values(?,?,?,?,?)";
                        final Object[] params = new Object[]{item.type, item.cityCode,
                                item.cityName, item.cityNamePinyin, item.cityNameShort};
                        db.execSQL(sql, params);
                    }

                    // 版本插入
                    int ver = -1;
                    cursor = db.rawQuery("select * from version_car"
                            + " where name=?", new String[]{SELF_DRIVE_CITY_VER});
                    // select * returns the whole row, and index 1 is read as the stored value,
                    // which relies on value being the second column of version_car.
                    if (cursor.moveToFirst()) {
                        ver = cursor.getInt(1);
                        cursor.close();
                    }
                    // The first load adds a version row, and later loads update that same row to
                    // data.lastestVersion.
                    if (ver == -1) {
                        db.execSQL("insert into version_car"
                                        + "(name,value) values('" + SELF_DRIVE_CITY_VER + "',?)",
                                new Object[]{data.lastestVersion});
                    } else {
                        db.execSQL("update version_car"
                                + " set value=? where name=?", new Object[]{data.lastestVersion,
                                SELF_DRIVE_CITY_VER});
                    }

                    // This must run before endTransaction in finally for the work to commit, and
                    // isOK becomes true only after it.
                    db.setTransactionSuccessful();
                    isOK = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isOK = false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // endTransaction commits, or rolls back if the success mark was never set. The
                    // database is then closed, so the next call opens a new one from the helper.
                    db.endTransaction();
                    db.close();
                }
            }
        }
        return isOK;
    }

    @Override
    public boolean insertAll(List<WeltetiaCity> citys) {
        return false;
    }

    @Override
    public boolean insert(WeltetiaCity city) {
        return false;
    }

    /**
     * 获取所有城市
     */
    public ArrayList<WeltetiaCity> getAllCitys() {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final ArrayList<WeltetiaCity> citys = new ArrayList<WeltetiaCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from " + CITY_TABLENAME, null);
                // The result is filled from the application context's cities, with each name and
                // id copied into cityName and cityCode.
                List<City> list = WeltetiaApp.getContext().getAllCities();
                for (City city : list) {
                    WeltetiaCity dc = new WeltetiaCity();
                    dc.cityName = city.name;
                    dc.cityCode = city.id;
                    citys.add(dc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return citys;
    }

    @Override
    public List<SimpleCity> getAllSimpleCity(Boolean isGN) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final List<SimpleCity> citys = new ArrayList<SimpleCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                // The selected columns come back as name, jpy and code, in the same order as the
                // SimpleCity constructor arguments. Rows are sorted by jpy ascending.
                final String sql = "select cityName," + CITY_NAME_PINYIN_SHORT
                        + "," + CITY_CODE + ""
                        + " from " + CITY_TABLENAME
                        + "  order by "
                        + CITY_NAME_PINYIN_SHORT + " asc";
                cursor = db.rawQuery(sql, null);
                // When the table is missing or the query throws, the exception is caught and the
                // list returned is empty or partly filled.
                while (cursor.moveToNext()) {
                    citys.add(new SimpleCity(cursor.getString(0), cursor
                            .getString(1), cursor.getString(2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return citys;
    }

    @Override
    public WeltetiaCity findById(int id, boolean needCloseDB) {
        return null;
    }

    /**
     * 根据code查询城市
     */
    public WeltetiaCity findCityByCityCode(String cityCode) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        WeltetiaCity city = null;
        if (db != null) {
            Cursor cursor = null;
            try {
                // The code is a bound parameter. The loop keeps only the last row, so when several
                // rows share a code the last one the cursor returns is used.
                cursor = db.rawQuery("select * from " + CITY_TABLENAME
                                + " where " + CITY_CODE + "=?",
                        new String[]{cityCode});
                while (cursor.moveToNext()) {
                    city = cursor2Obj(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The missing table is detected only from the exception message text, and other
                // SQLite errors leave the flag unchanged.
                if (e instanceof SQLiteException) {
                    String errorMsg = e.getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (errorMsg.indexOf("no such table") > -1) {
                            isNoTable = true;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        // A found city proves the table exists, so the flag is cleared here, after the database is
        // closed.
        if (city != null) {
            isNoTable = false;
        }
        return city;
    }

    @Override
    public boolean update(WeltetiaCity city) {
        return false;
    }

    @Override
    public boolean update(List<WeltetiaCity> citys) {
        return false;
    }

    @Override
    public List<WeltetiaCity> findByKey(String keyword, String column, int limit) {
        return null;
    }

    @Override
    public List<WeltetiaCity> findByKey(String keyword, String column, int limit, boolean isGN) {
        // Passes false for isFromMidLike, so the keyword must match at the start of the column
        // value.
        return findByKey(keyword, column, limit, isGN, false);
    }

    @Override
    public List<WeltetiaCity> findByKey(String keyword, String column, int limit, boolean isGN,
                                       boolean isFromMidLike) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final List<WeltetiaCity> cities = new ArrayList<WeltetiaCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                // The keyword is lowercased before matching. A null keyword throws here, the
                // exception is caught, and an empty list is returned.
                keyword = keyword.toLowerCase();
                String selection = column + " like ?";
                // For keyword "Bei" the pattern is "%bei%" when isFromMidLike is true and "bei%"
                // when it is false.
                String pattern = (isFromMidLike ? "%" : "") + keyword + "%";
                // The query returns distinct rows with all columns, sorted by cityCode. The limit
                // string "0," + limit means offset 0, so a limit of 10 becomes "0,10". The column
                // value is put into the SQL text as is, so it must be a column of this table.
                cursor = db.query(true, CITY_TABLENAME, null,
                        selection, new String[]{pattern}, null, null, CITY_CODE + " asc", "0,"
                                + limit);
                while (cursor.moveToNext()) {
                    cities.add(cursor2Obj(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return cities;
    }

    @Override
    public WeltetiaCity cursor2Obj(Cursor cursor) {
        final WeltetiaCity city = new WeltetiaCity();
        // Columns are found by name, so column order does not matter. If the code or name column
        // is missing, getString throws to the caller.
        city.cityCode = cursor.getString(cursor.getColumnIndex(CITY_CODE));
        city.cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
        try {
            // The pinyin fields are read inside try blocks, so a missing column is logged and
            // leaves the field null while the rest of the object is still returned.
            city.cityNamePinyin = cursor.getString(cursor
                    .getColumnIndex(CITY_NAME_PINYIN));
        } catch (Exception e) {
            QLog.e(WeltetiaCity.TAG, "", e);
        }
        try {
            city.cityNameShort = cursor.getString(cursor
                    .getColumnIndex(CITY_NAME_PINYIN_SHORT));
        } catch (Exception e) {
            QLog.e(WeltetiaCity.TAG, "", e);
        }
        return city;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getCount(boolean isGN) {
        return 0;
    }

    @Override
    public boolean delete(int id) {
        return false;
    }

    @Override
    public ContentValues getContentValues(WeltetiaCity city) {
        return null;
    }

    @Override
    public int getTableVersion() {
        // The method returns 0 when there is no version row, no database, or any error. insertAll
        // instead uses -1 as its own marker for a missing row.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        int ver = 0;
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from version_car where name=?",
                        new String[]{SELF_DRIVE_CITY_VER});
                if (cursor.moveToFirst()) {
                    ver = cursor.getInt(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return ver;
    }

    /**
     * Shows the result of the most recent findCityByCityCode call that changed the flag. It is
     * false until a lookup reports a missing table.
     */
    public boolean isNoSuchTable() {
        return isNoTable;
    }

}
