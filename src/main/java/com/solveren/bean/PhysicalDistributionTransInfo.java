/*
 * Pairs a date string with that day's tracking text.
 */
package com.solveren.bean;

/**
 *  物流信息快递信息类
 */
//某天的数据
public class PhysicalDistributionTransInfo {
	public String date ;
	public String tranInfo;
}
