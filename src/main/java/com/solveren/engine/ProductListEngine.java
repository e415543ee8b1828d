package com.solveren.engine;

import com.solveren.bean.Product;

import java.util.List;

/**
 * 商品列表页引擎
 */
public interface ProductListEngine {
	/**
	 * 获取服务端数据列表
	 * @return
	 */
	List<Product> getProductList(int category_id);
}
