/*
 * Mutable bean holding the consignee's name, address and mobile number as plain strings, each with
 * a getter and setter and no validation.
 */
package com.solveren.bean;

/**
 * 订单的收货人
 */
public class Consignee {

	private String name;
	private String addr;
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
