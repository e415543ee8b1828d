/*
 * Serializable pair of imageId and imageUrl strings.
 */
package com.solveren.bean;

import java.io.Serializable;

public class UploadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imageUrl;
}
