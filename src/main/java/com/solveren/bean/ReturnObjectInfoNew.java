/*
 * Single-object response that adds a typed data field to BaseReturnInfoNew.
 */
package com.solveren.bean;

public class ReturnObjectInfoNew<T> extends BaseReturnInfoNew {
	
	public T data;

}
