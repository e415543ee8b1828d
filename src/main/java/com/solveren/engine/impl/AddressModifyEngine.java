/*
 * Updates an existing address of the current member by calling shipping_save with an addr_id,
 * signing the same fields as the add request plus that id. modifyAddress returns nothing, and the
 * reply text is only kept in the private strResult field.
 */
package com.solveren.engine.impl;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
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

public class AddressModifyEngine {
	private static final String TAG = AddressModifyEngine.class.getSimpleName();
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	private  String msg;

	public void modifyAddress(String addr , String area , String def_addr,String mobile , String name , String zip ,String addr_id){
		String direct = "true";
		String method = "b2c.order.shipping_save";
		String format = "json";
		String member_id = GloableParams.member_id;
		/**
		 * 生成签名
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
			productMap.put("addr_id", addr_id);

			String encryptStr = new String();
			StringBuffer sb = new StringBuffer();
			Set<String> keySet = productMap.keySet();
			Iterator<String> iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// The buffer grows on every pass, so after the loop encryptStr holds all pairs
				// joined without separators, e.g. addr and its value followed by addr_id and its
				// value.
				encryptStr = sb.append(key).append(productMap.get(key)).toString();
			}
			// Writes the unhashed signature input to standard output, and after encoding writes
			// the hash too.
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u01f0: "+encryptStr);
			//生成sign
			encryptStr = Md5Utils.encode(encryptStr);
			System.out.println("\ufffd\ufffd\ufffd\u073a\ufffd\ufffd\ufffd\u05b7\ufffd: "+encryptStr);

			//调用地址修改接口
			String url_modify = "http://www.mall.example/api";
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
			params.put("addr_id", addr_id);
			params.put("sign", encryptStr);
			// is_app is posted but left out of the signature.
			params.put("is_app", "1");
			
			try {
				InputStream inputStream = HttpClientUtil.getInputStream(params, url_modify);
				strResult = HttpClientUtil.getString(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
