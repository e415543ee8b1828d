/*
 * Plain record of image, name and productId strings.
 */
package com.solveren.bean;

public class ProductSpecItem {
	public String image;
	public String name;
	public String productId;
}
