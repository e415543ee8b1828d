/*
 * Common response base with result, session, msg and msg_code strings plus an int status.
 * ReturnListInfo and ReturnObjectInfo extend it.
 */
package com.solveren.bean;

public class BaseReturnInfo {
	public String result;
	public String session;
	public String msg;
	public String msg_code;
	public int status;
}
