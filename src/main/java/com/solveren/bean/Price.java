/*
 * Mutable bean holding one buy_price string with getter and setter.
 */
package com.solveren.bean;

public class Price {

	private String buy_price;

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}
}
