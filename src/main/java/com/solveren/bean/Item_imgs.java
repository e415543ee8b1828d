/*
 * Describes one item image: its id, URLs for several sizes and a default flag, all as strings with
 * plain accessors. It is Serializable without a declared serialVersionUID, so changing its fields
 * changes the derived id, and data serialized earlier no longer loads.
 */
package com.solveren.bean;

import java.io.Serializable;

public class Item_imgs implements Serializable{

	private String image_id;
	private String big_url;
	private String thisuasm_url;
	private String small_url;
	private String is_default;

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getBig_url() {
		return big_url;
	}

	public void setBig_url(String big_url) {
		this.big_url = big_url;
	}

	public String getThisuasm_url() {
		return thisuasm_url;
	}

	public void setThisuasm_url(String thisuasm_url) {
		this.thisuasm_url = thisuasm_url;
	}

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	/**
	 * Lists all five fields; null fields print as null.
	 */
	@Override
	public String toString() {
		return "Item_imgs [image_id=" + image_id + ", big_url=" + big_url + ", thisuasm_url=" + thisuasm_url
				+ ", small_url=" + small_url + ", is_default=" + is_default + "]";
	}

}
