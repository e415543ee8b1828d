/*
 * Adds the current product to the cart as a one-item fast-buy request, then reads the "status"
 * field of the JSON reply so callers can check it through getStatus once cartAdd returns. The
 * goods and product ids come from the shared static GloableParams, so they must be set before
 * cartAdd is called.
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

/**
 * 立即购买之加入购物车
 */
public class NowBuyCartAddEngineImpl {

	private static final String TAG = "NowBuyCartAddEngineImpl";
	private HttpPost httpPostReq;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String url = "";
	private List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

	/**
	 * 立即购买-->加入购物车返回的json数据
	 */
	private String strResult = "";
	
	private List<GiftOrder> gift_order_list = new ArrayList<GiftOrder>();
	
	private String status = "";
	
	public void cartAdd() {
		
		Logger.i(TAG, "产品的goods_id: " + GloableParams.goods_id);
		Logger.i(TAG, "产品的product_id: " + GloableParams.product_id);
		
		/**
		 * 立即购买-->加入购物车
		 */
		url = "http://www.shop.example/wap/cart-add-goods.html";
		
		// The bracketed keys such as goods[goods_id] are sent as literal parameter names; the
		// quantity is always one, and btype marks the request as fast-buy.
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods[goods_id]", GloableParams.goods_id);
		params.put("goods[product_id]", GloableParams.product_id);
		params.put("goods[num]", "1"); // 商品的数量
		params.put("btype", "is_fastbuy"); // 固定值
		params.put("is_app", "1"); // 固定值
		
		// If the request throws, strResult keeps its previous value (empty for a new instance), so
		// the parse below throws, is caught, and status is left unchanged.
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			/**
			 * 解析状态
			 * 如果返回的status的值为"success"，则表示立即购买添加购物车成功
			 */
			JSONObject jsonObject = new JSONObject(strResult);
			// getString throws JSONException when "status" is missing, so status then keeps its
			// earlier value rather than becoming empty.
			status = jsonObject.getString("status");
			
			Logger.i(TAG, "status的值是: " + status);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取请求状态
	 * @return status(状态, success - 成功)
	 */
	public String getStatus() {
		
		return status;
	}
}
