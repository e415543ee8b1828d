/*
 * Fetches the brand flash-sale activity list from a fixed gallery endpoint and parses it with Gson
 * into a ReturnListInfo of BrandFlashSaleInfo.
 */
package com.solveren.engine.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.ReturnListInfo;

import java.io.InputStream;
import java.util.HashMap;

public class BrandFlashSaleEndineImpl {
	private Gson gson;
	{
		gson = new Gson();
	}
	public ReturnListInfo<BrandFlashSaleInfo> getBrandList() {
		String url = "http://www.mall.example/wap/gallery-get_flash_act_list.html";
		InputStream inputStream = HttpClientUtil.getInputStream(
				new HashMap<String, String>(), url);
		String strResult = HttpClientUtil.getString(inputStream);
		ReturnListInfo<BrandFlashSaleInfo> info = null;
		try {
			// Returns null when the reply is not valid JSON for that shape, since the syntax error
			// is caught and only printed.
			info = gson.fromJson(strResult,
					new TypeToken<ReturnListInfo<BrandFlashSaleInfo>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return info;
	}
}
