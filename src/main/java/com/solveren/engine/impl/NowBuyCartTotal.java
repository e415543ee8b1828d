/*
 * Asks the server for the fast-buy order total from the cart hash returned by the checkout step
 * and a chosen shipping value. It keeps the "final_amount" string from the reply's "data" object
 * for getFinalAmount.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买之计算总金额
 */
public class NowBuyCartTotal {

	private static final String TAG = "NowBuyCartTotal";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	
	/**
	 * 立即购买-->计算总金额返回的json数据
	 */
	private String strResult = "";
	private String url = "";
	private String final_amount = ""; // 总价格
	
	public void cartTotal(String md5_cart_info, String shipping) {
		
		/**
		 * 立即购买-->计算总金额
		 */
		url = "http://www.shop.example/wap/cart-total.html";
		// Both results are cleared first so that a failed request or parse leaves final_amount
		// empty instead of holding the previous call's total.
		strResult = "";
		final_amount = "";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1"); // 此字段为固定的
		params.put("isfastbuy", "true");
		params.put("md5_cart_info", md5_cart_info);
		params.put("shipping", shipping);
		
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			/**
			 * 获取总金额final_amount的值
			 */
			JSONObject jsonObject = new JSONObject(strResult);
			// A reply without a "data" object or without "final_amount" throws here and is caught,
			// leaving final_amount as the empty string set above.
			JSONObject data_json = jsonObject.getJSONObject("data");
			final_amount = data_json.getString("final_amount");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取总金额
	 * @return 总金额
	 */
	public String getFinalAmount() {
		
		return final_amount;
	}
}
