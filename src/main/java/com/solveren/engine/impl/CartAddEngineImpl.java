/*
 * Adds a product to the shopping cart through one fixed endpoint and returns the status string
 * from the JSON reply. Three entry points differ only in where the goods and product ids come
 * from: the shared GloableParams values, explicit arguments, or the public goodsId and productId
 * fields, which must be set before addCart. All three write the same url, strResult and status
 * fields, and getStatus returns the last status stored.
 */
package com.solveren.engine.impl;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.GiftOrder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAddEngineImpl {

	private static final String tag = CartAddEngineImpl.class.getSimpleName();
	private HttpPost httpPostReq;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	private String url = "";
	private String strResult = "";
	private List<GiftOrder> gift_order_list = new ArrayList<GiftOrder>();
	private String msg = "";
	private String status = "";
	public String goodsId = "";
	public String productId = "";
	private String name;
	private String value;

	/**
	 * Always asks for quantity 1 of the product picked in GloableParams. strResult is emptied if
	 * the request throws, and status is emptied before parsing, so any failure yields an empty
	 * status rather than an earlier one.
	 */
	public String cartAdd(){
			url = "http://www.mall.example/wap/cart-add-goods.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("goods[goods_id]", GloableParams.goods_id);
			params.put("goods[product_id]", GloableParams.product_id);
			params.put("goods[num]", "1");
			params.put("is_app", "1");
			try {
				InputStream inputStream = HttpClientUtil.getInputStream(params, url);
				strResult = HttpClientUtil.getString(inputStream);
				Logger.i(tag, "添加购物车: "+strResult);
			} catch (Exception e) {
				strResult = "";
				e.printStackTrace();
			}

			status = "";
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				status = jsonObject.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		return status;
	}

	/**
	 * The quantity is sent as the given text. strResult and status are not cleared here, so after
	 * a failed read or parse the returned status is the one stored by an earlier call.
	 */
	public String cartAdd(String goodsId, String productId, String num) {
		url = "http://www.mall.example/wap/cart-add-goods.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods[goods_id]", goodsId);
		params.put("goods[product_id]", productId);
		params.put("goods[num]", num);
		params.put("is_app", "1");
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
			Logger.i(tag, "添加购物车: "+strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(strResult);
			status = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * Uses the public goodsId and productId fields, which are empty strings unless set, with
	 * quantity 1. Like the three-argument version, it keeps the previous status when the reply
	 * cannot be parsed.
	 */
	public String addCart(){
		url = "http://www.mall.example/wap/cart-add-goods.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods[goods_id]", goodsId);
		params.put("goods[product_id]", productId);
		params.put("goods[num]", "1");
		params.put("is_app", "1");
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
			Logger.i(tag, "添加购物车: "+strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			status = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}

	public String getStatus() {
		return status;
	}

	public List<GiftOrder> getgift_order_list() {
		return gift_order_list;
	}

	public String getMsg() {
		return msg;
	}

}
