package com.solveren.engine;

/**
 * 商品详情引擎
 */
public class ProductDetailsEngine {
}
