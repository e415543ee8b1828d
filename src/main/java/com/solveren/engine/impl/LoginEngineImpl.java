/*
 * Wraps three account requests: password login, registration by phone or email, and the SMS code
 * request for phone registration. Each one posts form parameters with is_app set to 1 and returns
 * the raw response text without parsing it.
 */
package com.solveren.engine.impl;

import android.content.Context;

import com.lannevex.utils.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LoginEngineImpl {

	/**
	 * Unlike the other two methods, login passes the Context to HttpClientUtil's login-specific
	 * stream method.
	 */
	public String login(String username ,String pwd,Context context){
		Map<String,String> params = new HashMap<String,String>();
		params.put("uname", username);
		params.put("password", pwd);
		params.put("is_app", "1");
		params.put("response_json", "true");
		InputStream is = HttpClientUtil.getLoginInputStream(params, "https://www.shopapp.example/openapi/pam_callback/login/module/pam_passport_basic/type/member/appid/b2c/redirect/L3Bhc3Nwb3J0LXBvc3RfbG9naW4tTDIxbGJXSmxjaTVvZEcxcy5odG1s" ,context);
		return HttpClientUtil.getString(is);
	}
	
	public String register(String name, String pwd, String confirm,
			String code, boolean isPhoneNum){
		Map<String,String> params = new HashMap<String,String>();
		params.put("pam_account[login_password]", pwd);
		params.put("pam_account[psw_confirm]", confirm);
		params.put("is_app", "1");
		// Phone sign-up sends the number along with code as signupverifycode and sets mobile_reg.
		// Email sign-up sends only the address, and code is not used.
		if(isPhoneNum){
			params.put("contact[phone]",name);
			params.put("signupverifycode",code);
			params.put("mobile_reg","1");
		}else{
			params.put("contact[email]",name);
		}

		InputStream is = HttpClientUtil.getInputStream(params,"https://www.shopapp.example/passport-create.html");
		String retStr = HttpClientUtil.getString(is);
		return retStr;
	}
	
	public String getRegisterSMS(String phoneNum){
		Map<String,String> params = new HashMap<String,String>();
		params.put("user", phoneNum);
		params.put("reg", "1");
		params.put("is_app", "1");
		// The phone number is sent as "user", with reg set to 1.
		InputStream is = HttpClientUtil.getInputStream(params,"http://www.shopapp.example/passport-get_sms_vcode.html");
		return HttpClientUtil.getString(is);
	}
}
