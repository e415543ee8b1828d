/*
 * Wraps a list of Article entries under article_membermslist, with the total kept as a string.
 */
package com.solveren.bean;

import java.util.List;

public class ArticleMemberInfo {

    public String total;
    public List<Article> article_membermslist;

}
