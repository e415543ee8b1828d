/*
 * Serializable goods line used by SureOrderInfo. Unlike most classes here, it holds prices as
 * doubles, next to int counters and three boolean flags.
 */
package com.solveren.bean;

import java.io.Serializable;

public class GoodInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String url;
    public double price;
    public double originalPrice;
    public int statu;
    public int num;
    public int hasBuyNum;
    public boolean isFaile;
    public boolean isOverTag;
    public boolean isBaoyou;
    public String name;

    public String colorClassicfication;
}
