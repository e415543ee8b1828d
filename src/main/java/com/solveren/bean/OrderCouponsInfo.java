/*
 * Serializable pair of a memo string and an amount string for one order coupon entry.
 */
package com.solveren.bean;

import java.io.Serializable;

public class OrderCouponsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String pmtMemo;
	public String pmtAmount;

}
