/*
 * Generic wrapper that adds one typed data field to BaseReturnInfo.
 */
package com.solveren.bean;

/**
 * 返回信息数据封装类
 * 传入参数T，只有data属性
 *
 */
public class DataReturnInfo<T> extends BaseReturnInfo {
    public T data;
}
