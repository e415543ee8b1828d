/*
 * Serializable pairing of a Product with an int quantity.
 */
package com.solveren.bean;

import java.io.Serializable;

public class ProductInCartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public Product product;
	public int quantity;

}
