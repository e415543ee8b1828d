/*
 * Serializable record of one report category option: its name and image, the ids and names of up
 * to four category levels, and a goods id.
 */
package com.lannevex.view.gifbox;

import java.io.Serializable;

public class ReportOptionInfo implements Serializable{
	private static final long serialVersionUID = -3777411671002787486L;
	/** 三级分类名 */
	public String name;
	/** 分类商品的图片 */
	public String img;
	/** 一级分类id */
	public String label_one_id;
	/** 二级分类id */
	public String label_two_id;
	/** 三级分类id */
	public String label_three_id;
	/** 四级分类id */
	public String label_four_id;
	/** 一级分类名称 */
	public String label_one;
	/** 二级分类名称 */
	public String label_two;
	/** 三级分类名称 */
	public String label_three;
	/** 四级分类名称 */
	public String label_four;
	/** 商品id */
	public String goods_id;
}
