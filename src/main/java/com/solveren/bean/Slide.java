/*
 * Holds one carousel entry as four strings fixed at construction; the constructor order is id,
 * link, info, type, unlike BuyBanner's id, link, type, info.
 */
package com.solveren.bean;

/**
 * 轮播图: link 为图片地址, type 决定 info 是商品id, 分类id, 搜索词还是网址.
 */
public class Slide {

	private String id;
	private String link;
	private String info;
	private String type;

	public Slide(String id, String link, String info, String type) {
		this.id = id;
		this.link = link;
		this.info = info;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getInfo() {
		return info;
	}

	public String getType() {
		return type;
	}
}
