/*
 * Logs in to the shop server in two HTTP steps and logs what comes back. testLogin posts the nick
 * from GloableParams as a form and keeps the first Set-Cookie header. It then sends that header's
 * value as a Cookie header on a POST to the member page. testCookieLogin repeats only that second
 * POST, using the stored value, so it depends on an earlier testLogin on the same instance. Each
 * request uses its own DefaultHttpClient, and its connection manager is shut down afterwards.
 */
package com.solveren.login.test;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TestLogin {
	private static final String TAG = "TestLogin";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	String testUrl = "http://ecman.shop.example/openapi/taobao_oauth_callback/login_app";
	String okUrl = "http://ecman.shop.example/wap/member-app_test.html";

	public void testLogin() {
		httpRequest = new HttpPost(testUrl);
		// 添加参数
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// 设置参数
		paramsList.add(new BasicNameValuePair("taobao_user_nick", GloableParams.nick));
		try {
			// The form is encoded as UTF-8, so a non-ASCII nick is sent intact.
			httpRequest.setEntity(new UrlEncodedFormEntity(paramsList,
					HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			// 得到返回信息
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Logger.i(TAG, strResult);
				Logger.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				// Only the first Set-Cookie header is kept, and its whole value is later sent back
				// as the Cookie header.
				firstHeader = httpResponse.getFirstHeader("Set-Cookie");
				if (firstHeader != null) {
					Logger.i(TAG, "firstHeader.getName()= " + firstHeader.getName());
					Logger.i(TAG, "firstHeader.getValue()= " + firstHeader.getValue());
					name = firstHeader.getName();
					value = firstHeader.getValue();
				}
			}
			// Shutdown is reached only when nothing above threw.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This second request runs even when the first one failed; any exception it raises is
		// caught and printed.
		httpRequest = new HttpPost(okUrl);
		try {
			httpRequest.addHeader("Cookie",firstHeader.getValue());
			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Logger.i(TAG, strResult);
				Logger.i(TAG, "\ufffd\ufffd\u0221cookie\ufffd\ufffd\ufffd\u0674\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	public void testCookieLogin() {
		httpRequest = new HttpPost(okUrl);
		// 添加参数
		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		// 设置参数
		httpRequest.addHeader("Cookie", value);
		try {
			// The parameter list is empty, so the POST carries an empty form body.
			httpRequest.setEntity(new UrlEncodedFormEntity(pList, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			// 得到返回信息
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Logger.i(TAG, strResult);
				Logger.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * These fields are shared between testLogin and testCookieLogin and keep their values between
	 * calls.
	 */
	private Header firstHeader;
	private String name;
	private String value;
	
	private Cookie cookie;
	
}
