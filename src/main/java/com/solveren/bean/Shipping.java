/*
 * Plain bean for one shipping option, holding its id, name, protection setting and two costs, all
 * as strings, with a getter and setter per field.
 */
package com.solveren.bean;

public class Shipping {

	private String shipping_id ;
	private String shipping_name ;
	private String is_protect ;
	private String cost_protect;
	private String cost_shipping ;
	/**
	 * Builds one line such as Shipping [shipping_id=3, shipping_name=..., ...] that lists all five
	 * fields; a null field shows as the word null.
	 */
	@Override
	public String toString() {
		return "Shipping [shipping_id=" + shipping_id + ", shipping_name="
				+ shipping_name + ", is_protect=" + is_protect
				+ ", cost_protect=" + cost_protect
				+ ", cost_shipping=" + cost_shipping + "]";
	}
	public String getShipping_id() {
		return shipping_id;
	}
	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
	public String getIs_protect() {
		return is_protect;
	}
	public void setIs_protect(String is_protect) {
		this.is_protect = is_protect;
	}
	public String getCost_protect() {
		return cost_protect;
	}
	public void setCost_protect(String cost_protect) {
		this.cost_protect = cost_protect;
	}
	public String getCost_shipping() {
		return cost_shipping;
	}
	public void setCost_shipping(String cost_shipping) {
		this.cost_shipping = cost_shipping;
	}

}
