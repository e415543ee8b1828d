/*
 * Deletes one saved address of the current member through the signed shipping_delete API method
 * and keeps data.msg from the reply for getMsg. The signature is the MD5 encoding of the sorted
 * parameter names and values, computed before is_app and sign are added to the posted map.
 * member_id is read from GloableParams on each call and stored in the field.
 */
package com.solveren.engine.impl;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.Md5Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDeleteEngine {
	private static final String tag = AddressDeleteEngine.class.getSimpleName();
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	private String member_id = "";
	private String msg = "";
	  
	public void addressDelete(String addr_id){
		String direct = "true";
		String method = "b2c.order.shipping_delete";
		String format = "json";
		member_id = GloableParams.member_id;
		/**
		 * 生成签名
		 */
			TreeMap productMap = new TreeMap();
			productMap.put("direct", direct);
			productMap.put("method", method);
			productMap.put("format", format);
			productMap.put("member_id", member_id);
			productMap.put("addr_id", addr_id);


			String encryptStr = new String();
			StringBuffer sb = new StringBuffer();
			Set<String> keySet = productMap.keySet();
			Iterator<String> iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				encryptStr = sb.append(key).append(productMap.get(key)).toString();
			}
			//生成sign
			encryptStr = Md5Utils.encode(encryptStr);

			
			//调用删除地址接口
			String url = "http://www.mall.example/api";
			//创建网络请求对象
			httpRequest = new HttpPost(url);
			Map<String,String> params= new HashMap<String,String>();
			params.put("direct", direct);
			params.put("method", method);
			params.put("format",format);
			params.put("member_id", member_id);
			params.put("addr_id", addr_id);
			params.put("sign", encryptStr);
			params.put("is_app", "1");
			
			//创建HTTP地址删除请求
			try {
				InputStream inputStream = HttpClientUtil.getInputStream(params, url);
				strResult = HttpClientUtil.getString(inputStream);
				Logger.i(tag, "地址删除返回的值是: "+strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//解析获取的json数据
			try {
				// Expects a data object holding a msg string. An empty or non-JSON reply, or one
				// without those keys, throws JSONException; it is caught, and msg keeps its
				// previous value.
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject jsonObject1 = jsonObject.getJSONObject("data");
				 msg = jsonObject1.getString("msg");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}


	}

	public String getMsg() {
		return msg;
	}

}
