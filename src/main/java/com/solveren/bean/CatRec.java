/*
 * Holds link, type and info strings fixed at construction, the same trio BuyBanner carries without
 * its id.
 */
package com.solveren.bean;

public class CatRec {

	private String link;
	private String type;
	private String info;

	public CatRec(String link, String type, String info) {
		this.link = link;
		this.type = type;
		this.info = info;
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
