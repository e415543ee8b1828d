/*
 * Applies or removes a cart coupon through two fixed endpoints and hands back the server's raw
 * reply text unparsed. Each method builds its own parameter map, posts it through HttpClientUtil
 * and stores the reply in the same strResult field before returning it.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class AddCouponImpl {
	private static final String tag = AddCouponImpl.class.getSimpleName();
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	private String msg;
	private String member_id;

	public String addCoupon(String coupon){
		String url_coupons = "http://www.mall.example/wap/cart-add-coupon.html";
		//创建网络请求对象
		httpRequest = new HttpPost(url_coupons);
		
		//添加参数
		Map<String, String> params = new HashMap<String, String>();

		params.put("is_app", "1");
		params.put("response_type", "true");
		params.put("coupon", coupon);
		//创建HTTP优惠券请求
		strResult = "";
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(
					params, url_coupons);
			strResult = HttpClientUtil.getString(inputStream);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	/**
	 * 返回优惠券的删除结果
	 * @param code 优惠券的代码
	 */
	public String delCoupon(String code){
		String url_coupons_del = "http://www.mall.example/wap/cart-removeCartCoupon-coupon.html";
		//创建网络请求对象
		httpRequest = new HttpPost(url_coupons_del);
		//添加参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("response_type", "true");
		params.put("is_app", "1");
		// The code is sent with a coupon_ prefix, e.g. code 8F2K becomes coupon_8F2K.
		params.put("cpn_ident", "coupon_"+code);

		//创建HTTP优惠券删除请求
		strResult = "";
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(
					params, url_coupons_del);
			strResult = HttpClientUtil.getString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
}
