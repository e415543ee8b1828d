/*
 * Pairs a string total with a list of Article entries named article_list.
 */
package com.solveren.bean;

import java.util.List;

public class ArticleModeInfo {

    public String total;
    public List<Article> article_list;

}
