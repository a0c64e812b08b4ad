/*
 * Generic data access contract for a city table over the model type T. It covers writes, reads by
 * id or by column search, counts, the table's stored version, and conversion between T and
 * database rows.
 */
package com.weltetia.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltetia.model.SimpleCity;

import java.util.List;

/**
 * 城市表的DAO：增删改查、计数和表版本
 */
public interface DaoInterface<T> {

	boolean insertAll(List<T> citys);

	boolean insert(T city);

	boolean update(T city);

	boolean update(List<T> citys);

	boolean delete(int id);

	/** isGN为null时取全部，true国内，false国际 */
	List<SimpleCity> getAllSimpleCity(Boolean isGN);

	T findById(int id, boolean needCloseDB);

	List<T> findByKey(String keyword, String column, int limit);

	List<T> findByKey(String keyword, String column, int limit, boolean isGN);

	List<T> findByKey(String keyword, String column, int limit, boolean isGN, boolean isFromMidLike);

	int getCount();

	int getCount(boolean isGN);

	int getTableVersion();

	ContentValues getContentValues(T city);

	T cursor2Obj(Cursor cursor);
}
