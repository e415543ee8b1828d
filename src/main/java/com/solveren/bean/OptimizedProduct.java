/*
 * Holds one list row's id, name, sale and market price, discount, tag list and picture URL, all
 * set once by the constructor and read through getters.
 */
package com.solveren.bean;

import java.util.ArrayList;

/**
 * 商品列表中一行显示的数据.
 */
public class OptimizedProduct {

	private String id;
	private String name;
	private String price;
	private String mktPrice;
	private String discount;
	private ArrayList<String> tags;
	private String picUrl;

	public OptimizedProduct(String id, String name, String price, String mktPrice, String discount, ArrayList<String> tags, String picUrl) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.mktPrice = mktPrice;
		this.discount = discount;
		// The tags list is kept by reference, not copied, so edits made to it by the caller after
		// construction appear in getTags.
		this.tags = tags;
		this.picUrl = picUrl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getMktPrice() {
		return mktPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
