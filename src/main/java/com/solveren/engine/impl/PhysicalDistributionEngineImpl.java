/*
 * Posts a member id and an order id, plus the is_app flag, to the shop's express-info endpoint and
 * returns the raw response body as a string, leaving all JSON parsing to the caller.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 
 * 查询订单的物流信息逻辑
 */
public class PhysicalDistributionEngineImpl
{
	/**
	 * 查询订单的物流，然后把返回的json字符串数据给返回
	 * @param memberId
	 * @param orderId
	 * @return String 
	 */
	public String queryPhysicalDistribution(String memberId,String orderId)
	{
		//创建一个Map集合，并把要传递的参数放在里面
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("member_id", memberId);
		params.put("order_id", orderId);
		params.put("is_app","1");
		
		//获得请求的url
		String url="http://www.shop.example/member-app_express_info.html";
		
		//获得客户端和服务端的网络连接，并且拿到返回的响应输入流
		InputStream inputStream = HttpClientUtil.getInputStream(params, url);
		
		//把获得的响应输入流转换成字符串
		String response=HttpClientUtil.getString(inputStream);
		
		//返回转换成字符串的响应数据
		return response;
	}
}
