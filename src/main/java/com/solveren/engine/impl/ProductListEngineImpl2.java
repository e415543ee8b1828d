/*
 * Requests product lists from the gallery endpoint in two ways: by category with a caller-chosen
 * sort order, or by the search text held in GloableParams.scontent. Both methods send is_app, page
 * and orderBy and read the body through HttpClientUtil. When "data" reads as the text false, they
 * return null. Otherwise they parse "data" with fastjson into Product beans and copy product_id
 * from each element's nested "products" object. On any exception both return an empty list, so
 * null means only the false case.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.Product;
import com.solveren.bean.Products;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListEngineImpl2 {
	private final static String TAG = "ProductListEngineImpl2";
	private String page;
	private String url;
	private String strResult;
	
	
	 // 获取默认产品列表
	public List<Product> getProductList(int pages,String sortby) {
		url = "http://www.shop.example/wap/gallery-index_app.html";
		Map<String, String> map = new HashMap<String, String>();

		map.put("is_app", "1");
		map.put("orderBy", sortby);
		// The parameter name for the category comes from GloableParams.productListIdArg rather
		// than a fixed key.
		map.put(GloableParams.productListIdArg,GloableParams.productListId);
		// Concatenation turns the page number into text, e.g. 3 becomes "3".
		map.put("page", pages+"");
		
		InputStream inputStream = null;
		List<Product> dataArray = null;

		try {
			inputStream = HttpClientUtil.getInputStream(map, url);
			strResult = HttpClientUtil.getString(inputStream);
			
			JSONObject jsonObject = new JSONObject(strResult);
			String data = jsonObject.getString("data");
			if(data.equals("false")){
				dataArray = null;
				return dataArray;
			}
			dataArray = JSON.parseArray(data, Product.class);

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);

				String content_price = object.getString("products");

				Logger.d(TAG, dataArray.get(i).getSalse_price() + "asfasf");

				Products parseObject = JSON.parseObject(content_price,Products.class);

				String product_id = parseObject.getProduct_id();
				dataArray.get(i).setProduct_id(product_id);
				
				
				// Fetches the same element as object above, this time to read its promotion tags.
				JSONObject	json_object = jsonArray.getJSONObject(i);
				// JSONObject.opt returns null when promotion_tags is absent, so that product is
				// skipped here. The instanceof check only skips values that are
				// not arrays.
				Object promotion_tag_object = json_object.opt("promotion_tags");
				if(promotion_tag_object != null && promotion_tag_object instanceof  JSONArray){
					JSONArray array_object = json_object.getJSONArray("promotion_tags");
					final int tag_count = array_object.length();
					
					// Only the first tag's tag_name is read, and it is only logged; nothing is
					// stored on the Product.
					if(tag_count> 0){
						JSONObject array_object_0 = array_object.getJSONObject(0);
						String tag_name = array_object_0.getString("tag_name");
						Logger.d("tag_name", tag_name+"ss");
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// An exception replaces any partly built result with an empty list.
			dataArray = new ArrayList<Product>();
		}
		return dataArray;
	}
	
	// 根据搜索内容返回一个数据列表
	public List<Product> getOrderByScontentProductList(int pages,String method) {

		// The search text is read from GloableParams.scontent, so it must be set before this call;
		// method is sent as the orderBy value.
		page = String.valueOf(pages);
		url = "http://www.shop.example/wap/gallery-index_app.html";
		Map<String, String> map = new HashMap<String, String>();

		map.put("is_app", "1");
		map.put("scontent", GloableParams.scontent);
		map.put("page", page);
		map.put("orderBy", method);

		InputStream inputStream = null;

		try {
			inputStream = HttpClientUtil.getInputStream(map, url);
			strResult = HttpClientUtil.getString(inputStream);

			JSONObject jsonObject = new JSONObject(strResult);

			String data = jsonObject.getString("data");

			
			List<Product> dataArray = null;
			
			if(data.equals("false")){
				dataArray = null;
				return dataArray;
			}
			
			 dataArray = JSON.parseArray(data, Product.class);

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Pairs each Product with the org.json element at the same index to take product_id
			// from its "products" object.
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String content_price = object.getString("products");
				Products parseObject = JSON.parseObject(content_price,Products.class);

				String product_id = parseObject.getProduct_id();
				dataArray.get(i).setProduct_id(product_id);
			}
			for (int i = 0; i < dataArray.size(); i++) {
				Logger.i(TAG, "搜索:" + " " + dataArray.get(i).toString());
			}
			
			return dataArray;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when a step in the try throws.
		return new ArrayList<Product>();
	}

}
