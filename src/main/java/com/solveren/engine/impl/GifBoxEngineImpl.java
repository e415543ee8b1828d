/*
 * Wraps the gift-box trial HTTP API: each public method builds a parameter map, fetches the reply
 * from one fixed hiboxapi endpoint through HttpClientUtil, reads it to a string and maps it with
 * the shared Gson instance onto a bean. The calls are independent and share no state besides that
 * Gson. Calls about one activity send its id as act_id. Most methods catch JsonSyntaxException and
 * return null, while checkIsReported and commitReport let it reach the caller.
 */
package com.solveren.engine.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.GifBoxApplyReturnInfo;
import com.solveren.bean.GiftBoxActivityInfo;
import com.solveren.bean.GiftBoxInviteCode;
import com.solveren.bean.ReportInfo;
import com.solveren.bean.ReportNativeReturnInfo;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GifBoxEngineImpl {
	/**
	 * Created once in the constructor and reused by every call; Gson maps reply keys onto the bean
	 * classes' field names.
	 */
	private Gson gson;

	public GifBoxEngineImpl() {
		gson = new Gson();
	}

	/**
	 * 获取进行中的最后一个活动
	 * 
	 * @return
	 */
	public DataReturnInfo<GiftBoxActivityInfo> getLasterActivity() {
		InputStream inputStream = HttpClientUtil
				.getInputStream(
						new HashMap<String, String>(),
						"http://box.shop.example/openapi/hiboxapi/activity");
		String strResult = HttpClientUtil.getString(inputStream);
		DataReturnInfo<GiftBoxActivityInfo> returnInfo = null;
		try {
			// The anonymous TypeToken subclass keeps the generic argument GiftBoxActivityInfo,
			// which DataReturnInfo.class alone would lose to erasure.
			Type type = new TypeToken<DataReturnInfo<GiftBoxActivityInfo>>() {
			}.getType();
			returnInfo = gson.fromJson(strResult, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return returnInfo;
	}

	/**
	 * 申请试用
	 * 
	 * @param eventId
	 * @param context
	 * @return
	 */
	public BaseReturnInfo applyBox(String eventId, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act_id", eventId);
		InputStream inputStream = HttpClientUtil.getInputStream(params,
				"http://box.shop.example/openapi/hiboxapi/apply");
		String strResult = HttpClientUtil.getString(inputStream);
		BaseReturnInfo returnInfo = null;
		try {
			// Gson also returns null for an empty body, so callers must null-check the result on
			// both the success and the error path.
			returnInfo = gson.fromJson(strResult, BaseReturnInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return returnInfo;
	}

	/**
	 * 填写邀请码
	 * 
	 * @param eventId
	 * @param code
	 * @return
	 */
	public BaseReturnInfo enterBoxCode(String eventId, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act_id", eventId);
		params.put("inv_code", code);
		InputStream inputStream = HttpClientUtil
				.getInputStream(params,
						"http://box.shop.example/openapi/hiboxapi/verify_invite_code");
		String strResult = HttpClientUtil.getString(inputStream);
		BaseReturnInfo returnInfo = null;
		try {
			returnInfo = gson.fromJson(strResult, BaseReturnInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return returnInfo;
	}

	/**
	 * 提交地址
	 * 
	 * @param eventId
	 * @param addr
	 * @param name
	 * @param phone
	 * @param invCode
	 * @param context
	 * @return
	 */
	public GifBoxApplyReturnInfo commitBoxApply(String eventId, String addr,
			String name, String phone, String invCode, Context context) {
		// All five values go into the map as given; HashMap accepts null values, so a null
		// argument becomes a null entry handed to HttpClientUtil.
		Map<String, String> params = new HashMap<String, String>();
		params.put("act_id", eventId);
		params.put("name", name);
		params.put("addr", addr);
		params.put("mobile_phone", phone);
		params.put("inv_code", invCode);
		InputStream inputStream = HttpClientUtil
				.getInputStream(params,
						"http://box.shop.example/openapi/hiboxapi/save_apply");
		String strResult = HttpClientUtil.getString(inputStream);
		GifBoxApplyReturnInfo returnInfo = null;
		try {
			returnInfo = gson.fromJson(strResult, GifBoxApplyReturnInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return returnInfo;
	}

	/**
	 * 检查是否已经提交报告
	 * 
	 * @param eventid
	 * @return
	 */
	public DataReturnInfo<ReportNativeReturnInfo> checkIsReported(String eventid) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("act_id", eventid);
		InputStream inputStream = HttpClientUtil.getInputStream(requestParam,
				"http://box.shop.example/openapi/hiboxapi/verify_exist_report");
		String strResult = HttpClientUtil.getString(inputStream);
		Type type = new TypeToken<DataReturnInfo<ReportNativeReturnInfo>>() {
		}.getType();
		// Not wrapped in a try, so malformed JSON throws JsonSyntaxException to the caller instead
		// of returning null.
		DataReturnInfo<ReportNativeReturnInfo> reportInfo = gson.fromJson(
				strResult, type);
		return reportInfo;
	}

	/**
	 * 上传试用报告
	 * 
	 * @param eventid
	 * @param reportContent
	 * @param username
	 * @return
	 */
	public BaseReturnInfo commitReport(String eventid, String reportContent,
			String username) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("act_id", eventid);
		requestParam.put("username", username);
		requestParam.put("goods", reportContent);
		InputStream inputStream = HttpClientUtil.getInputStream(requestParam,
				"http://box.shop.example/openapi/hiboxapi/save_test_report");
		String strResult = HttpClientUtil.getString(inputStream);
		// As in checkIsReported, a JsonSyntaxException here reaches the caller.
		BaseReturnInfo returnInfo = gson.fromJson(strResult,
				BaseReturnInfo.class);
		return returnInfo;
	}

	/**
	 * 验证用户个人信息是否已存在
	 * 
	 * @return
	 */
	public BaseReturnInfo verifyExistMemberinfo() {
		InputStream inputStream = HttpClientUtil.getInputStream(
				new HashMap<String, String>(),
				"http://box.shop.example/openapi/hiboxapi/verify_exist_memberinfo");
		String strResult = HttpClientUtil.getString(inputStream);
		BaseReturnInfo returnInfo = null;
		try {
			returnInfo = gson.fromJson(strResult, BaseReturnInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return returnInfo;
	}

	/**
	 * 获取邀请码列表
	 * 
	 * @param eventId
	 * @return
	 */
	public DataReturnInfo<GiftBoxInviteCode> getInviteCode(String eventId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act_id", eventId);
		InputStream is = HttpClientUtil.getInputStream(params,
				"http://box.shop.example/openapi/hiboxapi/get_invite_code");
		String str = HttpClientUtil.getString(is);
		DataReturnInfo<GiftBoxInviteCode> gson2;
		try {
			Type type = new TypeToken<DataReturnInfo<GiftBoxInviteCode>>() {
			}.getType();
			gson2 = gson.fromJson(str, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Returns null explicitly on bad JSON, which gives the same result as the methods that
			// fall through with a null variable.
			return null;
		}
		return gson2;
	}

	/**
	 * 获取已报名的活动列表
	 * 
	 * @return
	 */
	public Object getAppliedList() {
		InputStream is = HttpClientUtil.getInputStream(
				new HashMap<String, String>(),
				"http://box.shop.example/openapi/hiboxapi/get_act_apply_list");
		String str = HttpClientUtil.getString(is);
		// Declared as Object, so callers must cast the result to
		// DataReturnInfo<GiftBoxActivityInfo>, the same type getLasterActivity returns.
		Object gson2;
		try {
			Type type = new TypeToken<DataReturnInfo<GiftBoxActivityInfo>>() {
			}.getType();
			gson2 = gson.fromJson(str, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
		return gson2;
	}

	/**
	 * 获取报告列表
	 * 
	 * @return
	 */
	public Object getReportList() {
		InputStream is = HttpClientUtil.getInputStream(
				new HashMap<String, String>(),
				"http://box.shop.example/openapi/hiboxapi/get_report");
		String str = HttpClientUtil.getString(is);
		Object gson2;
		try {
			// Replies map to DataReturnInfo<ReportInfo>, handed out as Object in the same way as
			// getAppliedList.
			Type type = new TypeToken<DataReturnInfo<ReportInfo>>() {
			}.getType();
			gson2 = gson.fromJson(str, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
		return gson2;
	}
}
