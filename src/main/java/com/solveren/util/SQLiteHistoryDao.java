/*
 * Keeps search history entries in the "history" table that SQLiteHelper owns: it lists every row,
 * inserts a name only if that name is not already stored, deletes one row by _id, and clears the
 * table. Each method opens its own database handle from the helper and closes it, together with
 * any cursor, before it returns. No connection stays open between calls.
 */
package com.solveren.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveren.bean.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHistoryDao {

	public SQLiteHelper helper;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public SQLiteHistoryDao(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 
	 * @return 历史记录列表
	 */
	public List<SearchHistoryInfo> getHistoryContentList() {
		SQLiteDatabase getDb = helper.getReadableDatabase();
		// 遍历
		Cursor cursor = getDb.query("history", null, null, null, null, null,
				null);
		// Each row is inserted at index 0, so the list comes out in reverse cursor order. For
		// example, rows A, B, C come back as C, B, A.
		List<SearchHistoryInfo> list = new ArrayList<SearchHistoryInfo>();
		// 只取出所游的historyInfo对象
		while (cursor.moveToNext()) {
			SearchHistoryInfo historyInfo = new SearchHistoryInfo();
			// 取出id
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			historyInfo.setId(id);
			historyInfo.setName(name);
			// 添加list
			list.add(0, historyInfo);
		}
		cursor.close();
		getDb.close();
		return list;
	}

	/**
	 * 写入历史记录
	 * 
	 * @param historyInfo
	 * @return long:-1是没有插入数据成功 2 表示数据重复
	 * 
	 */
	public long addHistoryContent(SearchHistoryInfo historyInfo) {
		SQLiteDatabase content = helper.getWritableDatabase();
		// Holds -1 unless insert runs. The duplicate branch returns 2 directly and never touches
		// this value.
		long result = -1;
		// 进行遍历
		Cursor cursor = content.query("history", null, "name=?",
				new String[] { historyInfo.getName() }, null, null, null);

		// 遍历数据库，查询成功时
		if (cursor.moveToNext()) {
			// 如果数据库就存在这条记录
			cursor.close();
			content.close();
			return 2;
		} else {
			// 数据库不存在
			ContentValues values = new ContentValues();
			// 添加数据
			values.put("name", historyInfo.getName());
			// 添加数据库，返回-1代表添加失败
			result = content.insert("history", null, values);
			cursor.close();
			content.close();
		}
		return result;

	}

	/**
	 * 点击一条历史记录时的删除
	 * 
	 * @param Id
	 *            点击后返回的id
	 */
	public void deleHistoryContent(int Id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// 进行删除
		db.delete("history", "_id=?", new String[] { Id + "" });
		db.close();

	}

	/**
	 * 清除全部历史记录
	 * 
	 */
	public void deleAllHistoryContent() {
		SQLiteDatabase allDelete = helper.getWritableDatabase();
		// 清除历史记录
		allDelete.delete("history", null, null);
		allDelete.close();

	}
}
