/*
 * Two-string pair of brandId and brandName, collected by BrandList.
 */
package com.solveren.bean;

public class BrandInfo {
	
	public String  brandId;
	
	public String brandName;
}
