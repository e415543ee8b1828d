/*
 * Posts a member id and a coupon status to the member coupon page and returns the raw response
 * text unparsed.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;

public class MyCouponsEngineImpl {
	public String queryMyCoupons(String menemberid,String status){
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("member_id", menemberid);
		param.put("coupon_status", status);
		param.put("is_app", "1");
		InputStream is = HttpClientUtil.getInputStream(param,
				"http://www.shopapp.example/wap/member-app_coupon.html");
		return HttpClientUtil.getString(is);
	}
}
