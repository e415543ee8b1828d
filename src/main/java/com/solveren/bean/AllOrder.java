/*
 * Holds one order record: identifiers, amounts, payment and shipping status, invoice details,
 * points, discounts, notes and source fields. Every field is a String with a plain getter and
 * setter, so no value is parsed, validated or defaulted, and absent fields stay null. The class is
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape.
 * Changing the fields changes that id, and data serialized before the change can then no longer be
 * read.
 */
package com.solveren.bean;

import java.io.Serializable;

public class AllOrder implements Serializable{

	/** 订单编号 */
	private String order_id;
	/** 订单总额 */
	private String total_amount;
	/** 订单需支付显示金额 */
	private String cur_amount;
	/** 支付状态 */
	private String pay_status;
	/** 发货状态 */
	private String ship_status;
	/** 是否已放入物流体统发货 */
	private String is_delivery;
	/** 创建时间 */
	private String createtime;
	/** 最后修改时间 */
	private String last_modified;
	/** 会员id */
	private String member_id;
	/** 交易状态 */
	private String status;
	/** 异常状态 */
	private String confirm;
	/** 总重量 */
	private String weight;
	/** 商品名称 */
	private String title;
	/** 商品数量 */
	private String itemnum;
	/** IP 地址 */
	private String ip;
	/** 金额 */
	private String cost_item;
	/** 是否有发票 */
	private String is_tax;
	/** 发票类型 */
	private String tax_type;
	/** 发票内容 */
	private String tax_content;
	/** 税率 */
	private String cost_tax;
	/**发票抬头*/
	private String tax_title;
	/** 货币类型 */
	private String currency;
	/** 汇率 */
	private String cur_rate;
	/** 得到积分 */
	private String score_u;
	/** 积分 */
	private String score_g;
	/** 商品优惠活动 */
	private String discount;
	/** 订单的商品优惠 */
	private String pmt_goods;
	/** 订单的促销优惠 */
	private String pmt_order;
	/** 备注 */
	private String memo;
	/**是否客服删除*/
	private String disabled;
	/**商家备注签的类型*/
	private String mark_type;
	/** 商家备注内容 */
	private String mark_text;
	/** 订单扩展信息 */
	private String extend;
	/** 订单来源 */
	private String order_refer;
	/** 订单扩展字段 */
	private String addon;
	/** 订单的来源终端*/
	private String source;

	/**
	 * Getters return the stored reference as is; null means the field was never set.
	 */
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Amounts stay as text, so a caller adding or comparing them must parse them first, for
	 * example "12.50" through new BigDecimal. A non-numeric value fails in that parse, not here.
	 */
	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getCur_amount() {
		return cur_amount;
	}

	public void setCur_amount(String cur_amount) {
		this.cur_amount = cur_amount;
	}

	/**
	 * Status codes are raw strings, so comparing them needs equals rather than ==.
	 */
	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getShip_status() {
		return ship_status;
	}

	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	/**
	 * Times are kept as the text received, with no date conversion.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLast_modified() {
		return last_modified;
	}

	public void setLast_modified(String last_modified) {
		this.last_modified = last_modified;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

	/**
	 * is_tax is a string, not a boolean, so its meaning depends on the exact text stored.
	 */
	public String getIs_tax() {
		return is_tax;
	}

	public void setIs_tax(String is_tax) {
		this.is_tax = is_tax;
	}

	public String getTax_type() {
		return tax_type;
	}

	public void setTax_type(String tax_type) {
		this.tax_type = tax_type;
	}

	public String getTax_content() {
		return tax_content;
	}

	public void setTax_content(String tax_content) {
		this.tax_content = tax_content;
	}

	public String getCost_tax() {
		return cost_tax;
	}

	public void setCost_tax(String cost_tax) {
		this.cost_tax = cost_tax;
	}

	public String getTax_title() {
		return tax_title;
	}

	public void setTax_title(String tax_title) {
		this.tax_title = tax_title;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCur_rate() {
		return cur_rate;
	}

	public void setCur_rate(String cur_rate) {
		this.cur_rate = cur_rate;
	}

	public String getScore_u() {
		return score_u;
	}

	public void setScore_u(String score_u) {
		this.score_u = score_u;
	}

	public String getScore_g() {
		return score_g;
	}

	public void setScore_g(String score_g) {
		this.score_g = score_g;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPmt_goods() {
		return pmt_goods;
	}

	public void setPmt_goods(String pmt_goods) {
		this.pmt_goods = pmt_goods;
	}

	public String getPmt_order() {
		return pmt_order;
	}

	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getMark_type() {
		return mark_type;
	}

	public void setMark_type(String mark_type) {
		this.mark_type = mark_type;
	}

	public String getMark_text() {
		return mark_text;
	}

	public void setMark_text(String mark_text) {
		this.mark_text = mark_text;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getOrder_refer() {
		return order_refer;
	}

	public void setOrder_refer(String order_refer) {
		this.order_refer = order_refer;
	}

	public String getAddon() {
		return addon;
	}

	public void setAddon(String addon) {
		this.addon = addon;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Prints every field in declaration order under the label OrderList rather than AllOrder, so a
	 * log search needs that label. Null fields print as null.
	 */
	@Override
	public String toString() {
		return "OrderList [order_id=" + order_id + ", total_amount=" + total_amount + ", cur_amount=" + cur_amount
				+ ", pay_status=" + pay_status + ", ship_status=" + ship_status + ", is_delivery=" + is_delivery
				+ ", createtime=" + createtime + ", last_modified=" + last_modified + ", member_id=" + member_id
				+ ", status=" + status + ", confirm=" + confirm + ", weight=" + weight + ", title=" + title
				+ ", itemnum=" + itemnum + ", ip=" + ip + ", cost_item=" + cost_item + ", is_tax=" + is_tax
				+ ", tax_type=" + tax_type + ", tax_content=" + tax_content + ", cost_tax=" + cost_tax + ", tax_title="
				+ tax_title + ", currency=" + currency + ", cur_rate=" + cur_rate + ", score_u=" + score_u
				+ ", score_g=" + score_g + ", discount=" + discount + ", pmt_goods=" + pmt_goods + ", pmt_order="
				+ pmt_order + ", memo=" + memo + ", disabled=" + disabled + ", mark_type=" + mark_type + ", mark_text="
				+ mark_text + ", extend=" + extend + ", order_refer=" + order_refer + ", addon=" + addon + ", source="
				+ source + "]";
	}




}
