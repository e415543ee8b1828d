/*
 * Mutable holder of one score item's key and its integer percent.
 */
package com.lannevex.view.gifbox;

/** 得分项及其百分比 */
public class ReportScores {
	public int percent;
	public String key;
}
