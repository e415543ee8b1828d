/*
 * Mutable bean holding a single brand_name string with getter and setter.
 */
package com.solveren.bean;

public class Brand {

	private String brand_name;

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
}
