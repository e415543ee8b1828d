/*
 * Mutable bean for a gift line with name, quantity, spec_info and thumbnail, all strings, so
 * quantity arrives unparsed; GoodsGift subclasses it unchanged, so any field added here appears in
 * both.
 */
package com.solveren.bean;

/**
 * 订单赠品 (fastjson). GoodsGift 是同样的商品赠品; 列表按类名区分两者.
 */
public class GiftOrder {

	private String name;
	private String quantity;
	private String spec_info;
	private String thumbnail;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSpec_info() {
		return spec_info;
	}

	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
