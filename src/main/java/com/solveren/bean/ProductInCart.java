/*
 * Serializable cart line: one main ProductInCartItem, with gifts and adjuncts lists of the same
 * type, plus a disabled flag.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class ProductInCart implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public List<ProductInCartItem> gifts;
	public List<ProductInCartItem> adjuncts;
	public ProductInCartItem main;

	public boolean disabled;

}
