package com.solveren.http;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Md5Utils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * 新接口（openapi / rest）的请求：全应用共用一个 AsyncHttpClient，参数带 sign 签名。
 */
public class HttpRequestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

	/**
	 * 生成签名：按键名排序后把 键+值 依次拼接，再用 Md5Utils 加密，与旧 /api 接口相同。
	 * 值为 null 的参数不会被 RequestParams 发送，所以也不参与签名。
	 * 
	 * @param params
	 *            与 RequestParams 相同的参数（不含 sign）
	 * @return sign 参数的值
	 */
	public static String getSignValue(Map<String, Object> params) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (entry.getValue() != null) {
				sb.append(entry.getKey()).append(entry.getValue());
			}
		}
		return Md5Utils.encode(sb.toString());
	}

	public static String getString(InputStream is) {
		return HttpClientUtil.getString(is);
	}
}
