/*
 * Four strings, mobile, smsType, validationCode and vcode, with no behavior.
 */
package com.solveren.bean;

public class ReturnSmsInfo {
	

	public String mobile;
	
	public String smsType;
	
	public String validationCode;
	
	public String vcode;

}
