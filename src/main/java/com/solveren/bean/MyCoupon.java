package com.solveren.bean;

/**
 * 我的优惠券实体类
 *
 */
public class MyCoupon {
	/** 优惠券码*/
	public String memc_code;
	/** 优惠券名称*/
	public String cpns_name;
	/** 有效日期（开始） */
	public String from_time;
	/** 有效日期（结束）*/
	public String to_time;
	/** 优惠内容 */
	public String discount_amount;
	/** 条件*/
	public String discount_title;
}
