package com.solveren.bean;

import com.lannevex.view.gifbox.Report;

import java.util.ArrayList;

/**
 * 晒单实体类
 *
 */
public class ReportInfo {
	/** 订单商品列表*/
	public ArrayList<Report> goods = new ArrayList<Report>();
}
