/*
 * Requests a payment record for an order from the pay-center endpoint and reads back its
 * payment_id and money. getPaymentId posts the amount, order id and memo as payment[...] form
 * fields, with combined payment off, a fixed pay app id and the app version. It returns payment_id
 * and stores money, so getMoney only has a value after that call.
 */
package com.solveren.engine.impl;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentId {
	private static final String TAG = "GetPaymentId";
	
	private HttpResponse httpResponse;
	private Header firstHeader;
	private HttpClient httpClient;
	private HttpHost proxy;
	private HttpPost httpRequest;
	
	private String url  = "";
	private String strResult = "";
	private String payment_id;
	private String money;
	
	public String getPaymentId(String total_amount, String order_id, String memo){
		url = "http://www.shop.example/wap/paycenter-dopayment-order.html";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		params.put("payment[combination_pay]", "false");
		params.put("payment[def_pay][cur_money]", total_amount);
		params.put("payment[def_pay][pay_app_id]", "malipay");
		params.put("payment[order_id]", order_id);
		params.put("payment[memo]", memo);
		params.put("app_version", "android_"+GloableParams.versionName);
		
		try {
			InputStream is = HttpClientUtil.getInputStream(params, url);
			String result = HttpClientUtil.getString(is);
			strResult = result;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// After a failed request strResult still holds an earlier reply or the initial empty
		// string; a JSONException leaves payment_id and money as before, null on a new instance.
		try {
			JSONObject json = new JSONObject(strResult);
			JSONObject data_json = json.getJSONObject("data");
			payment_id = data_json.getString("payment_id");
			// money is read after payment_id, so a reply with payment_id but no money updates only
			// payment_id.
			this.money = data_json.getString("money");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payment_id;
	}
	
	public String getMoney() {
		return money;
	}
}
