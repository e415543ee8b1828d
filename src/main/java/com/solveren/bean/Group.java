/*
 * Holds one flash-sale item's ids, sale and item prices, picture, specification list, discount,
 * sales count and name, all set once through the constructor and read by getters with no setters.
 */
package com.solveren.bean;

import java.util.ArrayList;

/**
 * 闪购商品.
 */
public class Group {

	private String goodsId;
	private String productId;
	private String price;
	private String itemPrice;
	private String pic;
	private ArrayList<Specification> specifications;
	private String discount;
	private String selllogNum;
	private String itemName;

	public Group(String goodsId, String productId, String price, String itemPrice, String pic, ArrayList<Specification> specifications, String discount, String selllogNum, String itemName) {
		this.goodsId = goodsId;
		this.productId = productId;
		this.price = price;
		this.itemPrice = itemPrice;
		this.pic = pic;
		// The list is stored by reference, not copied, so later changes to the caller's list show
		// through getSpecifications.
		this.specifications = specifications;
		this.discount = discount;
		this.selllogNum = selllogNum;
		this.itemName = itemName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<Specification> getSpecifications() {
		return specifications;
	}

	public String getDiscount() {
		return discount;
	}

	public String getSelllogNum() {
		return selllogNum;
	}

	public String getItemName() {
		return itemName;
	}
}
