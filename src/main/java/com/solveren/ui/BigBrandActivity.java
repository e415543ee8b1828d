/*
 * Fills the brand-hall product grid. On create it sets an adapter over an empty list, then posts a
 * signed recommend_list request with client "android" and local "bigbrand". Each returned product
 * becomes a BigBindInfo with formatted price and discount strings and is appended to that same
 * list. The adapter is then told to redraw.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.widget.GridView;

import com.solveren.R;
import com.solveren.adapter.BigBindAdapter;
import com.solveren.bean.BigBindInfo;
import com.solveren.bean.Product;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.SearchProductInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @desc: 品牌馆页面
 * @className: BigBrandActivity.java
 */
public class BigBrandActivity extends BaseActivity {
	private GridView brandGv;
	private List<BigBindInfo> bindInfoList;
	private BigBindAdapter bigBindAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigbind);
		initView();
		requestBigBindList();
	}

	private void initView() {
		brandGv = (GridView) findViewById(R.id.search_gridview);
		bindInfoList = new ArrayList<BigBindInfo>();
        // initView runs once per instance, so the adapter is null here and is built over
        // bindInfoList. The response handler adds to that same list object, and that is how the
        // grid receives the items.
        if(bigBindAdapter == null) {
        	bigBindAdapter = new BigBindAdapter(getApplicationContext(), bindInfoList);
		}
        brandGv.setAdapter(bigBindAdapter);
	}
	
	/***
	 * 
	 * 获取品牌馆推荐列表
	 */
	private void requestBigBindList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("client", "android");
		map.put("local", "bigbrand");


		RequestParams params = new RequestParams();
		params.put("client", "android");
		params.put("local", "bigbrand");
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post("http://www.mall.example/openapi/appflash/recommend_list",params, new JsonResponseHandleWithDialog<ReturnObjectInfo<SearchProductInfo>>(this, true, false) {

					@Override
					public void onSuccess(int code, Header[] headers, String content,
							ReturnObjectInfo<SearchProductInfo> result) {
						// Nothing is added if handleError rejects the result or if info or items
						// is null. An empty items list adds nothing but still notifies the
						// adapter.
						if (handleError(BigBrandActivity.this, result) && result.info != null
								&& result.info.items != null) {
							for (Product product : result.info.items) {
								BigBindInfo info = new BigBindInfo();
								info.setDescribe(product.title);
								// For example, marketPrice 199 gives "￥199" and discount 8.5 gives
								// "8.5折"; the values are joined as received, without number
								// formatting.
								info.setOldsale("￥" + product.marketPrice);
								info.setNowsale("￥" + product.salePrice);
								info.setDiscount(product.discount + "折");
								info.setImageaddress(product.logoUrl);
								bindInfoList.add(info);
							}
							// Called once after the loop, not once per item.
							bigBindAdapter.notifyDataSetChanged();
						}
					}

		});
	}
}
