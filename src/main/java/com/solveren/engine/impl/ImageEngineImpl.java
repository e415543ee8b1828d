/*
 * Uploads one image file through HttpClientUtil and uses Gson to turn the JSON reply into a
 * DataReturnInfo holding an ImageHttpInfo.
 */
package com.solveren.engine.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.ImageHttpInfo;

import java.io.File;
import java.io.InputStream;

public class ImageEngineImpl {
	private Gson gson = new Gson();
	public DataReturnInfo<ImageHttpInfo> uploadImageFile(String memberId,File file){
		InputStream is = HttpClientUtil.getFileInputStream(file, "http://box.shopapp.example/openapi/hiboxapi/save_upfile");
		String retStr = HttpClientUtil.getString(is);
		// The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
		// would lose to erasure.
		return (DataReturnInfo<ImageHttpInfo>) gson.fromJson(retStr,
				new TypeToken<DataReturnInfo<ImageHttpInfo>>() {
				}.getType());
	}

}
