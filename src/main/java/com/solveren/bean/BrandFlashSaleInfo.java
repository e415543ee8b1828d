/*
 * Serializable entry held in FlashSaleInfo.brandList. It mixes string text fields with int
 * counters and four long time fields, while order and discount stay strings.
 */
package com.solveren.bean;

import java.io.Serializable;

public class BrandFlashSaleInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    public String content;

    public String id;
    public String title;
    public String img;
    public String client;

    public String type;
    public String order;
    public String discount;
    public int panicnum;
    public int status;
    public int rss;
    public long starttime;
    public long endtime;
    public long currenttime;
    public long releasetime;
}
