/*
 * Serializable page of Coupon items together with its PageInfo.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class CouponInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public PageInfo pageInfo;
	
	public List<Coupon> items;

}
