/*
 * Mutable bean with getter and setter pairs for cat_id, cat_name and pid; the underscored property
 * names are what a reflective JSON mapper matches against keys.
 */
package com.solveren.bean;

/**
 * 分类 (fastjson); pid "0" 为一级分类.
 */
public class CategoryFirst {

	private String cat_id;
	private String cat_name;
	private String pid;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
