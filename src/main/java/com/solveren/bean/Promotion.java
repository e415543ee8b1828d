/*
 * Serializable promotion with string time bounds and tags, a float discountAmount and an effective
 * flag. tagId also has a plain getter and setter over the public field.
 */
package com.solveren.bean;

import java.io.Serializable;

public class Promotion implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fromTime;
	public String toTime;
	public String title;
	public String tag;
	public String tagId;
	public String imageUrl;
	public float discountAmount;

	public boolean effective;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
    
}
