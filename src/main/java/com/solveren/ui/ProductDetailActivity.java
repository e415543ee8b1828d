package com.solveren.ui;

import com.solveren.activity.DetailsWebactivity;

/**
 * 商品详情（H5）：调用方给出商品页地址 "url"，即 DetailsWebactivity。
 */
public class ProductDetailActivity extends DetailsWebactivity {
}
