/*
 * Plain stand-in for Umeng's update results (com.umeng.update.UpdateStatus), served by no registry: the
 * one the stand-in answers.
 */
package com.umeng.update;

public class UpdateStatus {

	/** 没有更新的版本 */
	public static final int No = 1;
}
