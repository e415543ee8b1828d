/*
 * Self-nesting menu node: an id and a name, with a list of child nodes of the same type.
 */
package com.solveren.bean;

import java.util.List;

public class MenuFunctionInfo {
	
	public String id;
	
	public String name;
	
	public List<MenuFunctionInfo> list;

}
