/*
 * Implements ProductListEngine by requesting one category page of products and returning them as
 * Product beans, with product_id filled in from each item's nested "products" object.
 * getProductList first puts the request parameters in a TreeMap, joins each key and its value in
 * sorted key order, and passes the result to Md5Utils.encode. It then sends a separate HashMap of
 * parameters through HttpClientUtil and parses the "data" array of the response. Any exception
 * during the request or the parse makes it return null.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.Md5Utils;
import com.solveren.bean.Item_imgs;
import com.solveren.bean.Product;
import com.solveren.bean.Products;
import com.solveren.engine.ProductListEngine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListEngineImpl implements ProductListEngine{
	private HttpPost httpRequest;
	private HttpResponse httpResponse;

	private Map<String, String> productMap;
	private List<NameValuePair> paramsList;
	private String encryptStr;

	private String page;
	/**
	 * Starts as an empty string and is overwritten by each request's response body.
	 */
	private String strResult = "";
	private String url;
	
	private final static String TAG = "ProductListEngineImpl";

	private List<Item_imgs> parseArray2 = new ArrayList<Item_imgs>();
	private Product pl = new Product();
	private List<Product> pl_List = new ArrayList<Product>();
	private List<Products> productsArra;


	// 返回一个获取商品数据的列表List<Product>
	@Override
	public List<Product> getProductList(int pages) {

		// 参数列表
		productMap = new TreeMap<String, String>();
		// A TreeMap keeps its keys sorted, so the concatenation below has a fixed order whatever
		// order the entries are inserted in.
		productMap.put("direct", "true");
		productMap.put("method", "b2c.goods.get_all_list_app");
		productMap.put("format", "json");
		productMap.put("cat_id", GloableParams.productListId);
		paramsList = new ArrayList<NameValuePair>();// 封装网络请求参数List<NameValuePair>
	    // 添加排序
		paramsList.add(new BasicNameValuePair("orderBy", "buy_w_count desc"));

		Logger.i(TAG, "cat_id值是:======================:" + GloableParams.productListId);

		page = String.valueOf(pages);
		productMap.put("page", page);
		Logger.i(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffdpage:===================== " + page);
        
		// 加密算法
		encryptStr = new String();

		StringBuffer sb = new StringBuffer();
		Set<String> keySet = productMap.keySet();
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			Logger.i(TAG, key + ": " + productMap.get(key));

			// The StringBuffer grows across iterations, so encryptStr ends up holding the whole
			// joined text in key order: cat_id, direct, format, method, page, each followed by its
			// value. For example, page 1 adds "page1" at the end.
			encryptStr = sb.append(key).append(productMap.get(key)).toString();

		}

		Logger.i(TAG, "encryptStr\ufffd\ufffd\ufffd\ufffd\u01f0\ufffd\u05b7\ufffd: " + encryptStr);
		encryptStr = Md5Utils.encode(encryptStr);
		Logger.i(TAG, "encryptStr\ufffd\ufffd\ufffd\u073a\ufffd\ufffd\u05b7\ufffd: " + encryptStr);

		url = "http://www.shop.example/wap/gallery-index_app.html";
		Map<String, String> map = new HashMap<String, String>();

		// This map is the one handed to HttpClientUtil; it repeats the TreeMap entries and adds
		// orderBy and is_app.
		map.put("direct", "true");
		map.put("method", "b2c.goods.get_all_list_app");
		map.put("format", "json");
		map.put("cat_id", GloableParams.productListId);
		map.put("page", page);
		map.put("orderBy", "buy_w_count desc");
		map.put("is_app", "1");

		InputStream inputStream = null;
		try {
			// 把参数对象和url 传入getInPutStream方法中 获得返回的数据流inputStream 从而获得返回的有json数据
			inputStream = HttpClientUtil.getInputStream(map, url);
			// 把数据流inputStream 传入HttpClientUtil.getString(inputStream)
			// ;这个方法中,返回一个String类型的result数据
			strResult = HttpClientUtil.getString(inputStream);

			
			JSONObject jsonObject = new JSONObject(strResult);

			String data = jsonObject.getString("data");
			List<Product> dataArray = JSON.parseArray(data, Product.class);
			
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			
			// Pairs the fastjson list with the org.json array by index; both come from the same
			// "data" array. A missing "products" key throws, and the method then returns null.
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				
				String content_price = object.getString("products");
				Logger.d(TAG, dataArray.get(i).getSalse_price() + "asfasf");
				Products parseObject = JSON.parseObject(content_price,Products.class);
				String product_id = parseObject.getProduct_id();
				dataArray.get(i).setProduct_id(product_id);
			}
			for (int i = 0; i < dataArray.size(); i++) {
				Logger.i(TAG, "默认产品排列: " + dataArray.get(i).toString());
			}	
			
			// Returns from inside the try, so the null below is reached only when a step above
			// throws.
			return dataArray;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
}
