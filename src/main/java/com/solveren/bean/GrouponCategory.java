/*
 * Holds a category id and name, both fixed by the constructor and read through getters.
 */
package com.solveren.bean;

/**
 * 闪购分类, name 为标签页标题.
 */
public class GrouponCategory {

	private String id;
	private String name;

	public GrouponCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
