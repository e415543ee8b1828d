/*
 * Mutable bean carrying a product's name, spec_info text and thumbnail_url string through plain
 * getter and setter pairs; nothing is derived or validated.
 */
package com.solveren.bean;

public class NowBuyProductDetails {

	private String name;
	private String spec_info;
	private String thumbnail_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec_info() {
		return spec_info;
	}

	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
}
