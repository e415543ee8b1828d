package com.solveren.bean;

/**
 * 商品赠品, 与订单赠品 GiftOrder 同样的字段; 列表按类名区分两者.
 */
public class GoodsGift extends GiftOrder {
}
