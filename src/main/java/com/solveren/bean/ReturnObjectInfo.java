/*
 * Single-object response that adds a typed info field to BaseReturnInfo.
 */
package com.solveren.bean;

public class ReturnObjectInfo<T> extends BaseReturnInfo {

	public T info;

}
