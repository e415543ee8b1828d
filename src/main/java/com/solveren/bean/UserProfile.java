/*
 * Mutable profile record with public fields. Numeric traits default to 0, and the liked-brand list
 * starts empty rather than null, so callers can add to it directly.
 */
package com.solveren.bean;

import java.util.LinkedList;

public class UserProfile {
	
	public String member_id;
	
	public int sex = 0;
	
	public int skin = 0;

	public String birthday;
	
	/**
	 * 消费水平
	 */
	public int consum_money = 0;
	
	/**
	 * 喜欢的品牌
	 */
	public LinkedList<Integer> like_brands = new LinkedList<Integer>();
	
	public int skin_color = 0;
	
	public int hair_quality = 0;
}
