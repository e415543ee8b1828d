package com.solveren.engine;

import org.json.JSONObject;

/**
 *	基础引擎
 *
 */
public interface BaseEngine {
	/**
	 * 检测返回的结果是否正确
	 * @param jsonObject
	 * @return
	 */
	public boolean check(JSONObject jsonObject);
}
