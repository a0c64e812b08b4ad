/*
 * Opens weltetia_citys.db at version 1, and on first creation makes only the version_car table;
 * WeltetiaCityDBDao.insertAll creates the city table.
 */
package com.weltetia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

/**
 * 旅游城市库：version_car（name, value）和WeltetiaCityDBDao的城市表。
 * 城市表由WeltetiaCityDBDao.insertAll在取到城市列表后建立（每次重建）。
 */
public class DBOpenWeltetiaHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "weltetia_citys.db";

	public DBOpenWeltetiaHelper(Context context, Handler handler) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, so each version name has one row.
		db.execSQL("create table version_car (name text primary key, value integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
