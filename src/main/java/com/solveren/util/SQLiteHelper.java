/*
 * Opens the database file and creates its single history table the first time it is used.
 */
package com.solveren.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表 history（_id, name），由 SQLiteHistoryDao 读写。
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lannevex.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which makes no changes, so the existing
	 * table would stay as it is.
	 */
	private static final int DB_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; AUTOINCREMENT keeps ids of deleted rows from
		// being reused.
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
