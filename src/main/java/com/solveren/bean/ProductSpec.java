/*
 * Serializable spec group whose specItems are ProductInCartItem entries, not ProductSpecItem.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class ProductSpec implements Serializable {

	private static final long serialVersionUID = 1L;

	public String type;
	public String title;
	public List<ProductInCartItem> specItems;

}
