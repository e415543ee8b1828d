/*
 * Serializable tree node whose info list holds child Category nodes of the same shape, so nesting
 * can go to any depth.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
	
    private static final long serialVersionUID = 1L;
    public String catId;
	public String catName;
	public List<Category> info;
}
