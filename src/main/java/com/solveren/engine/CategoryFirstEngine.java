package com.solveren.engine;

import com.solveren.bean.CategoryFirst;

import java.util.List;

/**
 * 一级分类引擎
 */
public interface CategoryFirstEngine {
	/**
	 * 获取服务端数据列表
	 * @return
	 */
	List<CategoryFirst> getServiceCFList();
}
