package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Prices are floats, storeIgnored is a String rather than a boolean, and storeRest is an int
 * starting at 0.
 */
public class Product extends Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	public String productId;
	public float marketPrice;
	public float salePrice;
	public boolean marketable;
	public String specInfo;
	public List<Promotion> promotions; // 商品的促销
	public List<Promotion> promotionTag;
	public String bn; // 商品编号

	public int storeRest;
	public String storeTip;

	public String storeIgnored;

	public String discount;

	public List<ProductSpec> adjProductSpecs;
	public String savingTip;

}
