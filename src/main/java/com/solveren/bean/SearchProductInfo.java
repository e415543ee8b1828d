/*
 * One page of Product items together with its PageInfo.
 */
package com.solveren.bean;

import java.util.List;

public class SearchProductInfo {
    public PageInfo pageInfo;
    public List<Product> items;
}
