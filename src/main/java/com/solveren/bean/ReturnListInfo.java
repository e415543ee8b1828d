/*
 * List response that adds info and data lists of the same element type to BaseReturnInfo.
 */
package com.solveren.bean;

import java.util.List;

public class ReturnListInfo<T> extends BaseReturnInfo {

	public List<T> info;
	public List<T> data;
}
