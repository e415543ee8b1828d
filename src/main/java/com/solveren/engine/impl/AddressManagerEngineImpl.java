/*
 * Loads the current member's saved addresses through the signed shipping_list API method and
 * exposes them as Address objects. addressManager signs the sorted parameters and posts them, then
 * reads the data array. The array's length goes into a static count shared by every instance, and
 * fastjson maps the same array into the list. Call addressManager before the getters.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.Md5Utils;
import com.solveren.bean.Address;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerEngineImpl {

	private static final String tag = AddressManagerEngineImpl.class
			.getSimpleName();
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	private String url;
	private List<Address> addressArray = new ArrayList<Address>();
	private static int addressNum ;
	private List<NameValuePair> paramsList;
	

	public void addressManager(){
		String direct = "true";
		String method = "b2c.order.shipping_list";
		String format = "json";
		String member_id = GloableParams.member_id;
		/**
		 * 生成签名的key
		 */
			TreeMap productMap = new TreeMap();
			productMap.put("direct", direct);
			productMap.put("method", method);
			productMap.put("format", format);
			productMap.put("member_id", member_id);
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
			
			//调用地址管理接口
			String url = "http://www.mall.example/api";
			Map<String,String> params= new HashMap<String,String>();
			params.put("direct", direct);
			params.put("method", method);
			params.put("member_id", member_id);
			params.put("is_app", "1");
			params.put("format",format);
			params.put("sign", encryptStr);
			
			//创建HTTP地址管理请求
			try {
				InputStream inputStream = HttpClientUtil.getInputStream(params, url);
				strResult = HttpClientUtil.getString(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//解析获取的json数据
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				// data is read twice: as a JSONArray for its length and as raw text for fastjson.
				// A reply whose data is not an array throws here and leaves both count and list
				// unchanged.
				JSONArray dataJsonArray = jsonObject.getJSONArray("data");
				String data = jsonObject.getString("data");
				
				addressNum = dataJsonArray.length();
				Logger.i(tag, "地址的个数是: "+addressNum);
				// With zero addresses the list is not replaced, so it keeps whatever an earlier
				// call on this instance loaded, and is empty at first.
				if(addressNum>0){
					this.addressArray = JSON.parseArray(data, Address.class);
				}
				//遍历地址信息
				for(int i =0 ;i<addressArray.size();i++){
					Logger.i(tag, addressArray.get(i).toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


	}

	public boolean isInvokSuccess(){
		// Returns true when strResult is non-null and non-empty. strResult is only assigned after
		// a read completes without an exception, so this reflects the last such reply.
		return (strResult == null || "".equals(strResult))? false : true;
	}

	public static int getAddressNum() {
		return addressNum;
	}

	public List<Address> getAddressArray() {
		return addressArray;
	}

}
