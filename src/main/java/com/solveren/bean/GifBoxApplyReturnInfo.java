/*
 * Return info that adds a single string code to BaseReturnInfo.
 */
package com.solveren.bean;

/**
 * 申请礼品盒的返回信息
 *
 */
public class GifBoxApplyReturnInfo extends BaseReturnInfo {
    public String code;
}
