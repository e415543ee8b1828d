/*
 * List of FavGoods items, with pageInfo kept as a plain string rather than a PageInfo.
 */
package com.solveren.bean;

import java.util.List;

public class FavGoodsInfo {

    public List<FavGoods> items;
    public String pageInfo;

}
