package com.solveren.bean;

/**
 * All counters are ints and start at 0 until assigned.
 */
public class PageInfo {
	public int currentPageIndex;
	public int currentPageSize;
	public int totalPageCount;
}
