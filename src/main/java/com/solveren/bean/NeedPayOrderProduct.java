/*
 * Mutable bean for one product line awaiting payment: order id, name, price and quantity, all kept
 * as strings, so callers must parse price and quantity before any arithmetic.
 */
package com.solveren.bean;

public class NeedPayOrderProduct {

	private String order_id;
	private String name;
	private String price;
	private String quantity;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
