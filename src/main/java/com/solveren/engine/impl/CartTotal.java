/*
 * Posts the cart's md5_cart_info and a chosen shipping value to the cart-total endpoint, keeps the
 * raw reply and reads data.final_amount from it for getFinalAmount; cartTotal must run first, and
 * the amount stays an empty string until a reply parses.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class CartTotal {
	private static final String TAG = "CartTotal";
	
	private HttpResponse httpResponse;
	private Header firstHeader;
	private HttpPost httpRequest;
	
	private String url = "";
	private String strResult = "";
	private String final_amount = "";
	
	public void cartTotal(String md5_cart_info, String shipping){
		url  = "http://www.shop.example/wap/cart-total.html";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		params.put("md5_cart_info", md5_cart_info);
		params.put("shipping", shipping);
		
		try {
			// If the request or read throws, strResult keeps what an earlier call stored (empty on
			// a new instance), and the parse below runs on that.
			InputStream is = HttpClientUtil.getInputStream(params, url);
			String result = HttpClientUtil.getString(is);
			strResult = result;
			Logger.i(TAG, "选中运送方式后调用的接口返回值: "+ result);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		try {
			JSONObject json = new JSONObject(strResult);
			// A missing data object or final_amount key throws JSONException, leaving final_amount
			// at its previous value.
			final_amount = json.getJSONObject("data").getString("final_amount");
			Logger.i(TAG, "选中运送方式后final_amount值: "+ final_amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getFinalAmount(){
		return final_amount;
	}
}
