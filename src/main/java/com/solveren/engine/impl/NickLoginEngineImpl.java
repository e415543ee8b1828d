/*
 * Performs a third-party login by posting the token, id and nickname to a URL the caller supplies,
 * reusing the session cookie held in GloableParams.headerCookieStr. When no cookie is held, or the
 * held one contains "delete", the first Set-Cookie header of the response is saved both in
 * GloableParams and in shared preferences under "cook". A 200 response body is then parsed: status
 * "success" stores member_id in GloableParams.member_id, and any other status clears
 * GloableParams.nick. All errors are printed rather than thrown, so callers learn the outcome only
 * from those globals.
 */
package com.solveren.engine.impl;

import android.text.TextUtils;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.Logger;
import com.lannevex.utils.SharedPreferencesUtil;
import com.solveren.activity.UILApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NickLoginEngineImpl {

	private static final String TAG = "NickLoginEngineImpl";

	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	private String strResult = "";
	/**
	 * Static, so the cookie copied by one call is visible to every instance until the next call
	 * overwrites it.
	 */
	private static String firstHeaderStr;

	public void nickLogin(String token, String url, String nickname, String id) {
		httpRequest = new HttpPost(url);
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("is_app", "1"));
		paramsList.add(new BasicNameValuePair("code", token));
		paramsList.add(new BasicNameValuePair("id", id));
		paramsList.add(new BasicNameValuePair("nickname", nickname));
		HttpClient httpClient = new DefaultHttpClient();
		try {

			firstHeaderStr = GloableParams.headerCookieStr;
			if(!TextUtils.isEmpty(firstHeaderStr)){
				Logger.i("Cookie", "Cookie: (set)");
				// The held cookie is sent only when it is non-empty, which keeps the server
				// session across requests.
				httpRequest.addHeader("Cookie", firstHeaderStr);
			}
			httpRequest.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
			httpResponse = httpClient.execute(httpRequest);
			

			// The cookie is replaced only when none was sent or the held one contains "delete"; a
			// held value "abc" is kept even if the server sends a new one.
			if (TextUtils.isEmpty(firstHeaderStr) || firstHeaderStr.contains("delete")) {
				firstHeader = httpResponse.getFirstHeader("Set-Cookie");
				if (firstHeader != null) {
					GloableParams.headerCookieStr = firstHeader.getValue();
					SharedPreferencesUtil.write(UILApplication.getInstance(), "cook", firstHeader.getValue());
				}
			}

			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Logger.i(TAG, "NickLoginEngineImpl: " + strResult + "loginsucces");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the manager releases the connection; each call creates its own
			// DefaultHttpClient.
			httpClient.getConnectionManager().shutdown();
		}

		// Runs even after a failed or non-200 request. strResult then holds this instance's
		// previous body, or "" on a first call, and parsing "" throws, which is printed and leaves
		// the globals unchanged.
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if(jsonObject.getString("status").equals("success")){
				String member_ID = jsonObject.getString("member_id");
				GloableParams.member_id = member_ID;
				Logger.i(TAG, "获取到member_id: " + member_ID);
			}else{
				GloableParams.nick="";
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
