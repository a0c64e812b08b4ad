/*
 * Reads the fcitys table that DBOpenHelper creates and fills. findByKey searches a given column by
 * prefix or exact match; getAllSimpleCity gives a domestic or international list, split on the
 * country row named 中国. Each public method opens the database, reads, and closes it before
 * returning. cursor2Obj builds a FlightCity, looking up its Country on the same open database and
 * filling the nearby-airport map.
 */
package com.weltetia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.weltetia.model.SimpleCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票城市表fcitys的查询
 */
public class FlightCityDBDao {

	private final DBOpenHelper dbHelper;

	public FlightCityDBDao(Context context, Handler handler) {
		this.dbHelper = new DBOpenHelper(context, handler);
	}

	/** 按字段前缀查找（不分大小写），按seq升序，最多limit个 */
	public List<FlightCity> findByKey(String keyword, String column, int limit) {
		return findByKey(keyword, column, limit, false);
	}

	/**
	 * isExact为true时字段须与关键字整个相同（不分大小写），如三字码；否则按前缀查找。
	 * column须是fcitys的列名。
	 */
	public List<FlightCity> findByKey(String keyword, String column, int limit, boolean isExact) {
		List<FlightCity> citys = new ArrayList<FlightCity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// For example, keyword "BJ" becomes the pattern "bj%" for a prefix search, or "bj" for
			// an exact one.
			String pattern = keyword.toLowerCase() + (isExact ? "" : "%");
			cursor = db.query(FlightCity.TABLENAME, null, column + " like ?", new String[]{pattern},
					null, null, FlightCity.INDEX + " asc", String.valueOf(limit));
			while (cursor.moveToNext()) {
				citys.add(cursor2Obj(cursor, db));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return citys;
	}

	/**
	 * 国内（国家为中国）或国际的城市，按seq升序；onlyAirport时只取有机场的城市
	 */
	public List<SimpleCity> getAllSimpleCity(boolean isGN, boolean onlyAirport) {
		List<SimpleCity> citys = new ArrayList<SimpleCity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			Country china = new CountryDBDao(dbHelper).findCountryByName("中国", db);
			// With no 中国 row in the country table both the domestic and the international lists
			// are empty.
			if (china == null) {
				return citys;
			}
			// For example, isGN false with onlyAirport true gives "where country<>? and isap=1",
			// bound to China's idx.
			cursor = db.rawQuery("select " + FlightCity.CNAME + "," + FlightCity.JPY + "," + FlightCity.SEARCH_KEY
					+ " from " + FlightCity.TABLENAME + " where " + FlightCity.COUNTRY + (isGN ? "=?" : "<>?")
					+ (onlyAirport ? " and " + FlightCity.ISAP + "=1" : "") + " order by " + FlightCity.INDEX + " asc",
					new String[]{String.valueOf(china.index)});
			while (cursor.moveToNext()) {
				// Each SimpleCity is built from cname, jpy and the search key, in that order.
				citys.add(new SimpleCity(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return citys;
	}

	private FlightCity cursor2Obj(Cursor cursor, SQLiteDatabase db) {
		FlightCity city = new FlightCity();
		city.seq = cursor.getInt(cursor.getColumnIndex(FlightCity.INDEX));
		city.searchKey = cursor.getString(cursor.getColumnIndex(FlightCity.SEARCH_KEY));
		city.code = cursor.getString(cursor.getColumnIndex(FlightCity.CODE));
		city.jpy = cursor.getString(cursor.getColumnIndex(FlightCity.JPY));
		city.qpy = cursor.getString(cursor.getColumnIndex(FlightCity.QPY));
		city.cname = cursor.getString(cursor.getColumnIndex(FlightCity.CNAME));
		city.ename = cursor.getString(cursor.getColumnIndex(FlightCity.ENAME));
		city.isap = cursor.getInt(cursor.getColumnIndex(FlightCity.ISAP)) != 0;
		city.airport = cursor.getString(cursor.getColumnIndex(FlightCity.AIRPORT));
		// Runs one more query per row, on the database that findByKey still has open.
		city.country = new CountryDBDao(dbHelper).findCountryById(cursor.getInt(cursor.getColumnIndex(FlightCity.COUNTRY)), db);
		// recs存邻近机场的城市名，dis存对应的距离（公里），都以逗号分隔，顺序一一对应
		String recs = cursor.getString(cursor.getColumnIndex(FlightCity.RECS));
		String dis = cursor.getString(cursor.getColumnIndex(FlightCity.DIS));
		// For example, recs "A,B" with dis "120,80" gives the map A→120 and B→80.
		if (recs != null) {
			String[] names = recs.split(",");
			String[] kms = dis.split(",");
			for (int i = 0; i < names.length; i++) {
				city.recs.put(names[i], kms[i]);
			}
		}
		return city;
	}
}
