/*
 * Creates the flight and hotel city database on first open and fills it from the asset file in the
 * same onCreate call. SQLiteOpenHelper runs onCreate inside a transaction, so a read error,
 * rethrown as IllegalStateException, rolls the creation back, and the next open tries again.
 * Country names met in the file become country rows through CountryDBDao.countryIndex, and each
 * city row stores the country's idx.
 */
package com.weltetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 机票和酒店城市库：hcitys、fcitys、country和version（hv为酒店城市表的版本）。
 * 第一次打开时从assets/citys.txt载入城市，每行以制表符分隔，#开头为注释：
 * H cname ename jpy qpy 国家 curl alias alias_jpy alias_qpy
 * F cname ename jpy qpy 国家 三字码 机场 是否机场(1/0) 邻近机场城市(逗号分隔) 距离(逗号分隔)
 * 空的一栏存为null，seq按文件中的顺序从1开始。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "citys.db";
	public static final String DATA_FILE = "citys.txt";

	private final Context context;

	public DBOpenHelper(Context context, Handler handler) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique name is what lets countryIndex's insert-or-ignore add each country only once.
		db.execSQL("create table country (idx integer primary key autoincrement, name text unique)");
		db.execSQL("create table version (name text primary key, value integer)");
		db.execSQL("create table hcitys (seq integer, cname text, ename text, qpy text, jpy text,"
				+ " curl text, alias text, alias_qpy text, alias_jpy text, country integer)");
		db.execSQL("create table " + FlightCity.TABLENAME + " (" + FlightCity.INDEX + " integer, "
				+ FlightCity.SEARCH_KEY + " text, " + FlightCity.CODE + " text, " + FlightCity.JPY + " text, "
				+ FlightCity.QPY + " text, " + FlightCity.CNAME + " text, " + FlightCity.ENAME + " text, "
				+ FlightCity.ISAP + " integer, " + FlightCity.COUNTRY + " integer, " + FlightCity.AIRPORT
				+ " text, " + FlightCity.RECS + " text, " + FlightCity.DIS + " text)");
		// The hotel city table's version starts at 1.
		db.execSQL("insert into version (name, value) values (?, ?)", new Object[]{"hv", 1});
		try {
			loadCitys(db);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
	}

	private void loadCitys(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
		try {
			// Separate counters give each table its own seq starting at 1 in file order.
			int hseq = 0;
			int fseq = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank and comment lines are skipped before any counter moves.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The limit of -1 keeps trailing empty fields, so a line whose last columns are
				// empty still has every index read below.
				String[] f = line.split("\t", -1);
				ContentValues v = new ContentValues();
				v.put("cname", field(f, 1));
				v.put("ename", field(f, 2));
				v.put("jpy", field(f, 3));
				v.put("qpy", field(f, 4));
				// Stores the country's idx, creating the country row the first time its name
				// appears.
				v.put("country", CountryDBDao.countryIndex(db, f[5]));
				// Any type other than "H" is loaded as a flight city.
				if ("H".equals(f[0])) {
					v.put("seq", ++hseq);
					v.put("curl", field(f, 6));
					v.put("alias", field(f, 7));
					v.put("alias_jpy", field(f, 8));
					v.put("alias_qpy", field(f, 9));
					db.insertOrThrow("hcitys", null, v);
				} else {
					v.put(FlightCity.INDEX, ++fseq);
					v.put(FlightCity.SEARCH_KEY, field(f, 6));
					// The three-letter code column feeds both the search key and the code.
					v.put(FlightCity.CODE, field(f, 6));
					v.put(FlightCity.AIRPORT, field(f, 7));
					// Any value other than "1" is stored as 0.
					v.put(FlightCity.ISAP, "1".equals(f[8]) ? 1 : 0);
					v.put(FlightCity.RECS, field(f, 9));
					v.put(FlightCity.DIS, field(f, 10));
					db.insertOrThrow(FlightCity.TABLENAME, null, v);
				}
			}
		} finally {
			reader.close();
		}
	}

	private static String field(String[] f, int i) {
		return f[i].length() > 0 ? f[i] : null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
