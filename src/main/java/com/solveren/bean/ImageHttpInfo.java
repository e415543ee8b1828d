package com.solveren.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 图片Object数据HttpInfo
 *
 */
public class ImageHttpInfo {
    /** JSON对象信息，target_key和图片和URL对应 */
    public JSONObject imgs_url;
}
