/*
 * Fetches a boot-image list from a fixed gallery endpoint and turns the JSON reply into a typed
 * ReturnListInfo of ActivityPicInfo, using a Gson instance made once per object.
 */
package com.solveren.engine.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.ActivityPicInfo;
import com.solveren.bean.ReturnListInfo;

import java.io.InputStream;

public class ActivityTimeChangeEndineImpl{
	private Gson gson;
	{
		gson = new Gson();
	}
	
	public ReturnListInfo<ActivityPicInfo> getTimePic(){
		String url = "http://www.mall.example/wap/gallery-get_boot_img.html";
		InputStream inputStream = HttpClientUtil.getInputStream(null, url);
		String strResult = HttpClientUtil.getString(inputStream);
		ReturnListInfo<ActivityPicInfo> info = null;
		try {
			// The anonymous TypeToken subclass keeps the generic argument at runtime, which Gson
			// needs to build the element type. On malformed JSON the result stays null, so callers
			// must handle null.
			info = gson.fromJson(strResult, new TypeToken<ReturnListInfo<ActivityPicInfo>>(){}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return info;
	}
}
