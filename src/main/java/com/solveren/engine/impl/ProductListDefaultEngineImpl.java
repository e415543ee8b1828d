/*
 * Fetches one page of products for the category in GloableParams.productListId, ordered by
 * buy_w_count descending, and returns them as Product beans. getDefaultProductList builds the
 * request map and reads the response body through HttpClientUtil. It then parses the "data" array
 * twice: once with fastjson into Product objects, and once with org.json so that each element's
 * nested "products" object can supply its product_id. The raw body stays in strResult, which
 * getStrResult exposes after a call.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.Product;
import com.solveren.bean.Products;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

//请求默认产品排列
public class ProductListDefaultEngineImpl {
	private HttpPost httpRequest;
	private HttpResponse httpResponse;

	private List<NameValuePair> paramsList;

	private String page;
	private String strResult;
	private String url;

	private final static String TAG = "ProductListDefalutEngineImpl";

	/**
	 * Returns null when the request or any parse step throws, so callers must check for null
	 * rather than for an empty list.
	 */
	public List<Product> getDefaultProductList(int pages) {
		page = String.valueOf(pages);

		url = "http://www.shop.example/wap/gallery-index_app.html";
		Map<String, String> map = new HashMap<String, String>();

		map.put("is_app", "1");
		map.put("cat_id", GloableParams.productListId);
		map.put("page", page);
		map.put("orderBy", "buy_w_count desc");

		InputStream inputStream = null;
		try {
			// 把参数对象和url 传入getInPutStream方法中 获得返回的数据流inputStream 从而获得返回的有json数据
			inputStream = HttpClientUtil.getInputStream(map, url);
			// 把数据流inputStream 传入HttpClientUtil.getString(inputStream)
			// ;这个方法中,返回一个String类型的result数据
			strResult = HttpClientUtil.getString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}

		List<Product> dataArray = null;

		// If the request above threw, strResult is null here, so parsing fails and null is
		// returned.
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			String data = jsonObject.getString("data");
			dataArray = JSON.parseArray(data, Product.class);

			// 对products解析
			// 转JSONArray
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Index i pairs the fastjson list with the org.json array; both come from the same
			// "data" array, so their order matches. A missing "products" key throws, and that
			// discards the whole list.
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);

				String content_price = object.getString("products");

				Logger.d(TAG, dataArray.get(i).getSalse_price() + "asfasf");

				Products parseObject = JSON.parseObject(content_price,
						Products.class);

				String product_id = parseObject.getProduct_id();
				dataArray.get(i).setProduct_id(product_id);
			}
			for (int i = 0; i < dataArray.size(); i++) {
				Logger.i(TAG, "默认产品排列: " + dataArray.get(i).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			dataArray = null;
		}
		return dataArray;
	}

	/**
	 * Holds the last response body, or null if the request threw.
	 */
	public String getStrResult() {
		return strResult;
	}

	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}

}
