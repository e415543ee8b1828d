/*
 * Cart payload made of product entries, promotion lists, string amounts, a float weight and a
 * boolean flag.
 */
package com.solveren.bean;

import java.util.List;

public class CartInfo {
    public List<ProductInCart> products;
    public String productAmount;
    public String orderDiscountAmount;
    public List<Promotion> promotions;

    public List<Promotion> promotionTag;

    public float weight;
    public boolean fco;

}
