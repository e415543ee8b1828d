/*
 * One saved goods entry: prices and discount are strings, and promotionTags is a string array.
 */
package com.solveren.bean;

public class FavGoods {
	
	public String goodsId;
	public String productId;
	public String title;
	public String logoUrl;
    public String[] promotionTags;
	public String marketPrice;
	public String salePrice;
	public String discount;

}
