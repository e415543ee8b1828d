/*
 * Holds a banner entry's id, link, type and info strings; all four are set only by the constructor
 * and read through getters.
 */
package com.solveren.bean;

public class BuyBanner {

	private String id;
	private String link;
	private String type;
	private String info;

	public BuyBanner(String id, String link, String type, String info) {
		this.id = id;
		this.link = link;
		this.type = type;
		this.info = info;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}
}
