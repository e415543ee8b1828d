/*
 * One tracking entry made of a content text and a time string.
 */
package com.solveren.bean;

public class Logistics {
	
	public String content;
	public String time;

}
