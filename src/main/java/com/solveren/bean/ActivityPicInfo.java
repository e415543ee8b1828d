package com.solveren.bean;

/**
 * 促销信息实体类
 *
 */
public class ActivityPicInfo {
	/** 促销图片URL */
	public String img_url;	
}
