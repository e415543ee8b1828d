/*
 * List response that adds one typed data list to BaseReturnInfoNew's code and message.
 */
package com.solveren.bean;

import java.util.List;

public class ReturnListInfoNew<T> extends BaseReturnInfoNew {

	public List<T> data;

}
