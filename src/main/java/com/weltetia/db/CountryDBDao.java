/*
 * Looks up and adds rows of the country table, working inside a database the caller opened.
 * countryIndex inserts a name if it is new and reads back its key. DBOpenHelper uses it while
 * loading cities, and dealHotelDatas uses it for a batch of hotel cities under one transaction.
 */
package com.weltetia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 国家表country（idx, name）
 */
public class CountryDBDao {

	private final DBOpenHelper dbHelper;

	public CountryDBDao(DBOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/** 在调用者打开的db中按名称查找，不关闭db；没有时返回null */
	public Country findCountryByName(String name, SQLiteDatabase db) {
		return find(db, "name=?", name);
	}

	/** 在调用者打开的db中按序号查找，不关闭db；没有时返回null */
	public Country findCountryById(int index, SQLiteDatabase db) {
		return find(db, "idx=?", String.valueOf(index));
	}

	private static Country find(SQLiteDatabase db, String where, String arg) {
		// Returns the first matching row; names are unique, so a name matches at most one row.
		Cursor cursor = db.query("country", new String[]{"idx", "name"}, where, new String[]{arg},
				null, null, null);
		try {
			return cursor.moveToFirst() ? new Country(cursor.getInt(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把城市的国家（按名称）放进国家表，没有的新建，并给每个城市填上国家的序号
	 */
	public void dealHotelDatas(List<HotelCity> citys) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All lookups and inserts commit together, or none do if one throws; the database is
		// closed either way.
		db.beginTransaction();
		try {
			for (HotelCity city : citys) {
				city.country.index = countryIndex(db, city.country.countryName);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** 国家的序号，表中没有时新建 */
	static int countryIndex(SQLiteDatabase db, String name) {
		// This relies on the unique name column: for a name already stored nothing is inserted,
		// and the find below returns the existing idx, so calling twice with the same name gives
		// the same index.
		db.execSQL("insert or ignore into country (name) values (?)", new Object[]{name});
		return find(db, "name=?", name).index;
	}
}
