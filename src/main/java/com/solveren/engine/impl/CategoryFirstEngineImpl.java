/*
 * Fetches the first-level category list from the gallery-cat endpoint and turns it into
 * CategoryFirst objects. getServiceCFList sends only is_app=1, stores the raw reply in strResult,
 * then reads the datas entry of the reply and lets fastjson parse it into the list. Any parsing
 * failure yields a fresh empty list, so that path never hands back null.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.CategoryFirst;
import com.solveren.engine.CategoryFirstEngine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * 一级分类实现类
 *
 */
public class CategoryFirstEngineImpl implements CategoryFirstEngine{
	private  static final String TAG = "CategoryFirstEngineImpl";
	private String url = "";
	private HttpResponse httpResponse;
	private HttpPost httpRequest;
	private List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	private String strResult = "";
	private List<CategoryFirst> categoryList;
	private Map<String, String> categoryMap;
	private String encryptStr;

	
	private List<CategoryFirst> datasArray = new ArrayList<CategoryFirst>();

	@Override
	public List<CategoryFirst> getServiceCFList() {
		//获取post地址
		url = "http://www.shop.example/wap/gallery-cat.html";
		
		/** 分类商品信息 **/
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		// Network or read errors are only printed, and parsing then runs on strResult from an
		// earlier call or on the initial empty string, which fails and leads to the empty list.
		try {
			//用自己封装的HttpClientUtil方法，请求数据，并转换为String类型
			InputStream is = HttpClientUtil.getInputStream(params, url);
			String result = HttpClientUtil.getString(is);
			strResult = result;
			Logger.d("msg", result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//解析从服务器获取的数据
		try {
			   //转为jsonObject类型
			   JSONObject datasJson = new JSONObject(strResult);
                //定义个接收的数据String类型
			   String dataStr = datasJson.getString("datas");
			   //json字符串转为列表
			   datasArray = JSON.parseArray(dataStr, CategoryFirst.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A new list is returned here rather than datasArray, which still holds the result of
			// any earlier successful call.
			return new ArrayList<CategoryFirst>();
		}
		return datasArray;
	}
}
