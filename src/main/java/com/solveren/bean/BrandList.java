/*
 * Wraps a list of BrandInfo entries under items, and Letter holds a list of these.
 */
package com.solveren.bean;

import java.util.List;

public class BrandList {
	
	public List<BrandInfo> items;

}
