/*
 * Lists the products of one brand or one category. onCreate binds an adapter to productList and
 * sends one signed goods_list request. The response replaces the list's contents in place and
 * notifies the adapter, so the adapter keeps working on the same list object. "brandId" wins when
 * present; otherwise the "categoryId" extra is sent as catId.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.adapter.SearchResultAdapter;
import com.solveren.bean.Product;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.SearchProductInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 搜索结果：侧滑菜单的品牌（"brandId"）或 H5 首页的分类链接（"categoryId"）下的商品，标题为 "titleName"
 */
public class SearchResultActivity extends BaseActivity {

	/**
	 * Shared with the adapter by reference, so it is cleared and refilled rather than reassigned;
	 * a new list would never reach the adapter.
	 */
	private List<Product> productList = new ArrayList<Product>();

	private SearchResultAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(getIntent().getStringExtra("titleName"));
		titleUtil.setBack(this);
		adapter = new SearchResultAdapter(this, productList);
		((ListView) findViewById(R.id.search_result_lv)).setAdapter(adapter);
		queryList();
	}

	private void queryList() {
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		map.put("session", GloableParams.session);
		params.put("session", GloableParams.session);
		// Only one filter is sent, so when both extras are present the category is ignored.
		if (getIntent().hasExtra("brandId")) {
			map.put("brandId", getIntent().getStringExtra("brandId"));
			params.put("brandId", getIntent().getStringExtra("brandId"));
		} else {
			map.put("catId", getIntent().getStringExtra("categoryId"));
			params.put("catId", getIntent().getStringExtra("categoryId"));
		}
		// The map holds the same session and filter as the params, so the sign covers exactly the
		// fields sent, apart from the sign itself.
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_goods/goods_list", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<SearchProductInfo>>(
						this, true, false) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							ReturnObjectInfo<SearchProductInfo> result) {
						// A failed or empty answer leaves the previous items on screen.
						if (handleError(SearchResultActivity.this, result)
								&& result.info != null && result.info.items != null) {
							productList.clear();
							productList.addAll(result.info.items);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
