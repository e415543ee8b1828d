/*
 * Mutable bean pairing an int id with a name string for one stored search entry.
 */
package com.solveren.bean;

/**
 * 搜索历史 (SQLite 表的 _id, name).
 */
public class SearchHistoryInfo {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
