/*
 * Saves a new shipping address for the current member through the signed shipping_save API method
 * and keeps the server's message for getMsg. addAddress signs the sorted parameters, posts them
 * with the signature, then reads rsp and data.msg from the reply. The member id comes from the
 * shared GloableParams, so it must be set before the call.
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
import org.json.JSONObject;

public class AddAddressEngineImpl {

	private static final String tag = AddAddressEngineImpl.class
			.getSimpleName();
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	private String msg = "";

	  
	public void addAddress(String name, String mobile, String zip, String area,String addr){
		String direct = "true";
		String method = "b2c.order.shipping_save";
		String format = "json";
		String def_addr = "1";
		String member_id = GloableParams.member_id;
		/**
		 * 生成签名的key
		 */
			TreeMap productMap = new TreeMap();
			productMap.put("direct", direct);
			productMap.put("method", method);
			productMap.put("format", format);
			productMap.put("member_id", member_id);
			productMap.put("addr", addr);
			productMap.put("area", area);
			productMap.put("def_addr", def_addr);
			productMap.put("mobile", mobile);
			productMap.put("name", name);
			productMap.put("tel", mobile);
			productMap.put("zip", zip);
			
			System.out.println("area: " + area);

			String encryptStr = new String();
			StringBuffer sb = new StringBuffer();
			Set<String> keySet = productMap.keySet();
			Iterator<String> iter = keySet.iterator();
			// Each key is appended with its value and no separator, e.g. addr, its value, then
			// area, its value. A null value is appended as the text null.
			while (iter.hasNext()) {
				String key = (String) iter.next();
				encryptStr = sb.append(key).append(productMap.get(key)).toString();
			}
			//生成sign
			encryptStr = Md5Utils.encode(encryptStr);

			
			//调用添加地址接口
			String url = "http://www.mall.example/api";
			Map<String,String> params= new HashMap<String,String>();
			params.put("direct", direct);
			params.put("method", method);
			params.put("format",format);
			params.put("member_id", member_id);
			params.put("addr", addr);
			params.put("area", area);
			params.put("def_addr", def_addr);
			params.put("mobile", mobile);
			params.put("name", name);
			params.put("tel", mobile);
			params.put("zip", zip);
			// is_app is added after signing, so it is sent but not covered by the signature.
			params.put("sign", encryptStr);
			params.put("is_app", "1");
			
			//创建HTTP地址管理请求
			try {
				InputStream inputStream = HttpClientUtil.getInputStream(params, url);
				strResult = HttpClientUtil.getString(inputStream);
				Logger.i(tag, "添加地址返回的结果: "+strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//解析获取的json数据
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				String rsp = jsonObject.getString("rsp");
				// A fail reply clears the message, and any other rsp reads data.msg. An empty or
				// non-JSON reply throws, the exception is caught, and msg keeps its earlier value.
				if(rsp.equals("fail")){
					this.msg = "";
				}else{  //地址保存成功
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					this.msg = dataJsonObject.getString("msg");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	public String getMsg() {
		return msg;
	}

}
