/*
 * Mutable bean wrapping a single product_id string with getter and setter.
 */
package com.solveren.bean;

public class Products {

	private String product_id;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
