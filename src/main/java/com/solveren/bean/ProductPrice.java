/*
 * Mutable bean pairing a sale_price with an mktprice, both strings with getters and setters and no
 * parsing.
 */
package com.solveren.bean;

public class ProductPrice {

	private String sale_price;
	private String mktprice;

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}
}
