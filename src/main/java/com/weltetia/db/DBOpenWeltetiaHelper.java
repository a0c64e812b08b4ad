package com.weltetia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

/**
 * 旅游城市库：version_car（name, value）和WeltetiaCityDBDao的城市表。
 * 城市表由WeltetiaCityDBDao.insertAll在取到城市列表后重建。
 */
public class DBOpenWeltetiaHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "weltetia_citys.db";

	public DBOpenWeltetiaHelper(Context context, Handler handler) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table version_car (name text primary key, value integer)");
		db.execSQL("create table " + WeltetiaCityDBDao.CITY_TABLENAME + " ("
				+ WeltetiaCityDBDao.CITY_TYPE + " integer, " + WeltetiaCityDBDao.CITY_CODE + " text, "
				+ WeltetiaCityDBDao.CITY_NAME_PINYIN + " text, " + WeltetiaCityDBDao.CITY_NAME_PINYIN_SHORT
				+ " text, " + WeltetiaCityDBDao.CITY_NAME + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
