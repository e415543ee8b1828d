/*
 * Submits a normal cart order with the same fields as the fast-buy order except isfastbuy, plus an
 * optional payWay. It then sets status to "success" or "fail" from the reply text; msg keeps its
 * initial empty value.
 */
package com.solveren.engine.impl;

import android.text.TextUtils;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * 提交订单
 */
public class OrderCreate {

	private static final String TAG = "OrderCreate";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	
	/**
	 * 提交订单返回的json数据
	 */
	private String strResult = "";
	private String url = "";
	private String msg = "";
	private String status = "";
	
	public void orderCreate(String address, String md5_cart_info, String memo, String shipping, String payment) {
		// The five-argument form passes a null payWay, so no payWay parameter is sent.
		orderCreate(address, md5_cart_info, memo, shipping, payment, null);
	}
	
	// payWay为空时不提交该参数
	public void orderCreate(String address, String md5_cart_info, String memo
				, String shipping, String payment, String payWay) {
		
		/**
		 * 提交订单
		 */
		url = "http://www.shop.example/wap/order-create.html";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1"); // 此字段为固定的
		params.put("address", address);
		params.put("md5_cart_info", md5_cart_info);
		params.put("memo", memo);
		params.put("shipping", shipping);
		params.put("payment[pay_app_id]", payment);
		params.put("source", "android");
		params.put("app_version", "android_" + GloableParams.versionName);
		// TextUtils.isEmpty is true for both null and "", so either one leaves payWay out of the
		// request.
		if (!TextUtils.isEmpty(payWay)) {
			params.put("payWay", payWay);
		}
		
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Any reply containing "success" counts as success. When the request throws, strResult
			// keeps its previous value, which is empty on a new instance and so gives "fail".
			if (strResult.contains("success")) {
				status = "success";
			} else {
				status = "fail";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * 返回提示信息
	 * @return msg(提示信息)
	 */
	public String getMsg() {
		
		return msg;
	}
	
	/**
	 * 返回状态
	 * @return status(状态, success - 成功)
	 */
	public String getStatus() {
		
		return status;
	}
}
