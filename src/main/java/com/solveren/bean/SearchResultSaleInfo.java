/*
 * Private string fields exposed through matching getters and setters. Each accessor is a direct
 * read or write, with no conversion and no checks.
 */
package com.solveren.bean;

public class SearchResultSaleInfo {
	
	/**
	 * All six values, including oldsale, nowsale, discount and favorable, are strings, so callers
	 * must parse them before doing any arithmetic.
	 */
	private String oldsale;
	private String imageaddress;
	private String describe;
	private String nowsale;
	private String discount;
	private String favorable;
	
	public String getOldsale() {
		return oldsale;
	}
	public void setOldsale(String oldsale) {
		this.oldsale = oldsale;
	}
	public String getImageaddress() {
		return imageaddress;
	}
	public void setImageaddress(String imageaddress) {
		this.imageaddress = imageaddress;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getNowsale() {
		return nowsale;
	}
	public void setNowsale(String nowsale) {
		this.nowsale = nowsale;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getFavorable() {
		return favorable;
	}
	public void setFavorable(String favorable) {
		this.favorable = favorable;
	}
	
	
	

}
