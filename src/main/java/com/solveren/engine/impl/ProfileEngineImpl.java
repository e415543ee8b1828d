/*
 * Sends a user's profile to the save_member_info service and returns the reply, parsed by Gson
 * into BaseReturnInfo. commitProfileInfo turns the UserProfile fields into string form parameters,
 * serializes like_brands as a JSON string, and sends the nickname argument as name.
 */
package com.solveren.engine.impl;

import com.google.gson.Gson;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.UserProfile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ProfileEngineImpl {
	
	private Gson gson;

	public ProfileEngineImpl() {
		 gson = new Gson();
	}
	/**
	 * Nothing here catches exceptions, so any thrown by HttpClientUtil or Gson reach the caller.
	 */
	public  BaseReturnInfo commitProfileInfo(UserProfile userProfile, String nickname) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", nickname);
		// Values are sent as their String.valueOf text, e.g. 1 becomes "1".
		map.put("sex",String.valueOf(userProfile.sex));
		map.put("birthday",userProfile.birthday);
		map.put("skin",String.valueOf(userProfile.skin));
		map.put("consum_money",String.valueOf(userProfile.consum_money));
		map.put("like_brands",gson.toJson(userProfile.like_brands));
		map.put("skin_color",String.valueOf(userProfile.skin_color));
		map.put("hair_quality",String.valueOf(userProfile.hair_quality));

		InputStream is = HttpClientUtil.getInputStream(map, "http://box.shop.example/openapi/hiboxapi/save_member_info");
		String json = HttpClientUtil.getString(is);
		BaseReturnInfo returnInfo = gson.fromJson(json, BaseReturnInfo.class);
		
		return returnInfo;
	}
	

	
}
