/*
 * Product record layered on Goods, with public typed fields plus four private string fields for
 * list display. Only nine strings cross a Parcel: five read through the Goods getters and the four
 * private fields. Public fields such as productId, prices, promotions and specs are not parceled
 * and arrive at their defaults. writeToParcel and the private Parcel constructor must keep the
 * same order, or values land in the wrong fields.
 */
package com.solveren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Product extends Goods implements Serializable, Parcelable {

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

	public String logoUrl;
	public String title;

	// 商品列表 (gallery-index_app, fastjson) 的键
	private String image_default_url;
	private String mktprice;
	private String salse_price;
	private String promotion_tags;

	public Product() {
	}

	public String getImage_default_url() {
		return image_default_url;
	}

	public void setImage_default_url(String image_default_url) {
		this.image_default_url = image_default_url;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getSalse_price() {
		return salse_price;
	}

	public void setSalse_price(String salse_price) {
		this.salse_price = salse_price;
	}

	public String getPromotion_tags() {
		return promotion_tags;
	}

	public void setPromotion_tags(String promotion_tags) {
		this.promotion_tags = promotion_tags;
	}

	// 搜索结果经 Intent 传给商品列表, 带上列表读的字段
	private Product(Parcel in) {
		// The five leading strings are read in the order writeToParcel writes getProduct_id,
		// getPrice, getName, getLink and getType, and are handed straight to the Goods
		// constructor.
		super(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		image_default_url = in.readString();
		mktprice = in.readString();
		salse_price = in.readString();
		promotion_tags = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getProduct_id());
		dest.writeString(getPrice());
		dest.writeString(getName());
		dest.writeString(getLink());
		dest.writeString(getType());
		dest.writeString(image_default_url);
		dest.writeString(mktprice);
		dest.writeString(salse_price);
		dest.writeString(promotion_tags);
	}

	/**
	 * CREATOR is the entry point Android's Parcel machinery uses to rebuild a Product; it
	 * delegates to the private constructor and sizes arrays on request.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
