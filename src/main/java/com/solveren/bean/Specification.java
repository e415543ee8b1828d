/*
 * Serializable bean that pairs a product id with a specification name and a store value, all
 * strings. It can be filled all at once through the three-argument constructor, or built empty and
 * filled through the setters.
 */
package com.solveren.bean;

import java.io.Serializable;

public class Specification implements Serializable{
	
	private String productId;
	
	private String spcName;
	
	private String store;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSpcName() {
		return spcName;
	}

	public void setSpcName(String spcName) {
		this.spcName = spcName;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public Specification(String productId, String spcName, String store) {
		super();
		this.productId = productId;
		this.spcName = spcName;
		this.store = store;
	}
	
	/**
	 * The no-argument constructor leaves all three fields null until the setters fill them.
	 */
	public Specification(){}

}
