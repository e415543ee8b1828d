/*
 * Plain holder for one list entry: an id, a display name, and the group text that PinyinComparator
 * sorts on and SortAdapter reads the first character of for headers.
 */
package com.solveren.widget.sortlistview;

/**
 * 品牌列表的一项：id、名称和所在字母分组（A到Z或#）
 */
public class SortModel {

	private String id;
	private String name;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
