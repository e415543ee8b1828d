/*
 * Pairs a list of Article entries with a total kept as a string.
 */
package com.solveren.bean;

import java.util.List;

public class ShowInfo {

    public List<Article> article_list;
    public String total;

}
