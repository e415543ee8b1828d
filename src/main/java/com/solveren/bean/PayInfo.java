/*
 * Pairs a payment app id with its payment cost, both kept as strings with plain accessors;
 * toString prints both for logging.
 */
package com.solveren.bean;

public class PayInfo {

	/**支付应用ID*/
	private String pay_app_id;
	private String cost_payment;
	public String getPay_app_id() {
		return pay_app_id;
	}
	public void setPay_app_id(String pay_app_id) {
		this.pay_app_id = pay_app_id;
	}
	public String getCost_payment() {
		return cost_payment;
	}
	public void setCost_payment(String cost_payment) {
		this.cost_payment = cost_payment;
	}
	@Override
	public String toString() {
		return "PayInfo [pay_app_id=" + pay_app_id + ", cost_payment="
				+ cost_payment + "]";
	}
	
}
