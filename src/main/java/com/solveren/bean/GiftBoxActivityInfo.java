/*
 * One gift-box activity: its id, name, image, description and the goods it gives, all as public
 * fields.
 */
package com.solveren.bean;

import java.util.List;

/**
 * 活动列表中对应每个活动实体类
 *
 */
public class GiftBoxActivityInfo {
	//活动ID
	public String act_id ;
	public String name ;
	public String img ;
	// 活动介绍
	public String description ;
	// 赠送的商品组成
	public List<GifBoxGood> goods ;
	
}
