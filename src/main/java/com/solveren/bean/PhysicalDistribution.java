package com.solveren.bean;

import java.util.List;
import java.util.Map;

//物流详情数据
public class PhysicalDistribution {
	//快递公司
	public String company;
	//配送号
	public String No;
	//物流记录数据
	public Map<String, List<String>> content;
}
