/*
 * Wraps a list of Article entries under article_followlist, with the total kept as a string.
 */
package com.solveren.bean;

import java.util.List;

public class ArticleFavoriteInfo {

    public List<Article> article_followlist;
    public String total;

}
