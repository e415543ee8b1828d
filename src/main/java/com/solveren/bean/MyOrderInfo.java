/*
 * One page of OrderInfo items together with its PageInfo.
 */
package com.solveren.bean;

import java.util.List;

public class MyOrderInfo {

    public List<OrderInfo> items;
    public PageInfo pageInfo;

}
