/*
 * Holds one shipping address in private fields with getters and setters, plus a public items list
 * that is used when an address list reply is read into this class.
 */
package com.solveren.bean;

import java.util.List;

/**
 * 收货地址 (b2c.order.shipping_list 的 data[], fastjson).
 * address_list 的 info 也读作 Address (gson), 其地址列表在 items.
 */
public class Address {

	private String addr_id;
	private String name;
	private String area;
	private String addr;
	private String zip;
	private String tel;
	private String mobile;
	private String def_addr;

	/**
	 * This field is public and has no accessor. It is filled only when the reply contains items,
	 * and is left null otherwise.
	 */
	public List<ShippingAddress> items;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDef_addr() {
		return def_addr;
	}

	public void setDef_addr(String def_addr) {
		this.def_addr = def_addr;
	}
}
