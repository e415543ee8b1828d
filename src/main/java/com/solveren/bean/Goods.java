/*
 * Product summary with id, price, name, link and type strings, all kept as text so callers parse
 * the price themselves.
 */
package com.solveren.bean;

/**
 * 首页商品 (pm, new, hot 各栏); 也是商品列表 Product 的父类 (fastjson 键 product_id, name, price).
 */
public class Goods {

	private String product_id;
	private String price;
	private String name;
	private String link;
	private String type;

	public Goods(String product_id, String price, String name, String link, String type) {
		this.product_id = product_id;
		this.price = price;
		this.name = name;
		this.link = link;
		this.type = type;
	}

	/**
	 * The no-argument constructor plus setters lets a reflective mapper fill product_id, price and
	 * name; link and type have no setters, so only the five-argument constructor sets them.
	 */
	public Goods() {
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}
}
