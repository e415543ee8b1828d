/*
 * Posts a JSON string to a URL as a URL-encoded form field named "params" through Apache
 * HttpClient with a 10-second connect timeout; each call builds its own client, executes the
 * request, drains the response body and shuts that client down.
 */
package com.lannevex.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtil {
	
	private HttpPost httpPost;
	
	private HttpClient client = new DefaultHttpClient();
	private HttpRequest request;
	private HttpResponse response;
	
	
	public String sendPost(String url, String requestJson) {
		
		httpPost = new HttpPost(url);
		// Only the connect timeout is set; the read timeout stays at the library default.
		HttpParams httpParameters = new BasicHttpParams();
		//设置连接超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);   
        
		 //设置HTTP POST请求参数必须用NameValuePair对象   
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("params", requestJson));  
		
		
		if (params != null && params.size() > 0) {
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
				httpPost.setEntity(entity);  
				
				//执行请求  
				HttpClient postClient = new DefaultHttpClient(httpParameters);
				try {
					response = postClient.execute(httpPost);
					if (response.getEntity() != null) {
						// Consuming the body releases the connection before the shutdown below.
						response.getEntity().consumeContent();
					}
				} finally {
					// In finally so the per-call connection manager closes even when execute
					// throws.
					postClient.getConnectionManager().shutdown();
				}
				
			} catch (Exception e) {
				// Encoding and I/O failures, including timeouts, are printed and swallowed.
				e.printStackTrace();
			}
		}
		return null;
	}
}
