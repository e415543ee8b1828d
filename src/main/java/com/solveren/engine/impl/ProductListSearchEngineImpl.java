/*
 * Searches products by a caller-supplied query on the given page, ordered by buy_w_count
 * descending, and returns them as Product beans with product_id copied from each element's nested
 * "products" object. The request and the parsing run in separate try blocks, so a failed request
 * leaves strResult null and the parse step then fails. A "data" value of false gives a new empty
 * list, and a parse failure gives null. On success the method returns the dataArray field after
 * replacing it with the newly parsed list.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.Product;
import com.solveren.bean.Products;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

// 获取搜索商品数据列表

public class ProductListSearchEngineImpl {
	private HttpPost httpRequest;
	private HttpResponse httpResponse;

	private List<NameValuePair> paramsList;

	private String page;
	private String strResult;
	private String url;

	/**
	 * This field is reused across calls. For "data": false a new empty list is returned instead
	 * of this field.
	 */
	private List<Product> dataArray = new ArrayList<Product>();
	String TAG = "ProductListSearchEngineImpl";

	// 根据搜索内容返回一个数据列表
	public List<Product> getSearchProductList(int pages, String query) {

		page = String.valueOf(pages);
		url = "http://www.shop.example/wap/gallery-index_app.html";
		Map<String, String> map = new HashMap<String, String>();

		map.put("is_app", "1");
		map.put("scontent", query);
		map.put("page", page);
		map.put("orderBy", "buy_w_count desc");

		InputStream inputStream = null;

		try {
			inputStream = HttpClientUtil.getInputStream(map, url);
			strResult = HttpClientUtil.getString(inputStream);

		} catch (Exception e) {
			strResult = null;
			e.printStackTrace();
		}

		// If the request threw, strResult is null, so parsing fails and null is returned.
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			String data = jsonObject.getString("data");

			if(data.equals("false")){
				return new ArrayList<Product>();
			}
			 // Reassigning the field means each successful call returns a freshly parsed list
			 // rather than adding to the previous one.
			 dataArray = JSON.parseArray(data, Product.class);

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Index i pairs the fastjson list with the org.json array from the same "data"; a
			// missing "products" key throws, and the method then returns null.
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String content_price = object.getString("products");
				Products parseObject = JSON.parseObject(content_price,Products.class);

				String product_id = parseObject.getProduct_id();
				dataArray.get(i).setProduct_id(product_id);
			}
			for (int i = 0; i < dataArray.size(); i++) {
				Logger.i(TAG, "搜索: " + dataArray.get(i).toString());
			}
			
			return dataArray;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
