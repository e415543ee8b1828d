/*
 * Serializable pair of lower-case imageurl and imageid strings, unlike the camel-case names in
 * UploadInfo.
 */
package com.solveren.bean;

import java.io.Serializable;

public class UploadShowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageurl;
	public String imageid;

}
