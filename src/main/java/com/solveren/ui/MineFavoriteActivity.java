/*
 * Shows the member's liked goods in a grid and reloads them with a signed session request every
 * time the screen resumes. An empty or failed reply swaps the grid for a prompt whose link opens
 * MainActivity on tab 0 and closes this screen.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.FavGoodsAdapter;
import com.solveren.bean.FavGoods;
import com.solveren.bean.FavGoodsInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的喜欢
 * 
 */

public class MineFavoriteActivity extends BaseActivity {

	private GridView favoriteGv;

	LinearLayout favoriteLl;

	TextView gotv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_favorite);
		initView();
	}

	/**
	 * Querying here rather than in onCreate reloads the grid on every return to the screen.
	 * initView has already run in onCreate, so the views exist.
	 */
	@Override
	public void onResume() {
		super.onResume();
		queryFavoriteList();
	}

	private void queryFavoriteList() {
		// The signature covers only this mirrored session entry, so it must match what is posted
		// below.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"http://www.mall.example/openapi/emc_4112_member/fav_list", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<FavGoodsInfo>>(this, true, false) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							ReturnObjectInfo<FavGoodsInfo> result) {
						if (handleError(MineFavoriteActivity.this, result)) {
							// A non-null info with at least one item fills the grid; otherwise
							// favoriteLl is shown instead.
							if (result.info != null
									&& result.info.items.size() > 0) {
								List<FavGoods> favGoodsList = result.info.items;
								// A new adapter is built on every reply, using the application
								// context.
								FavGoodsAdapter adapter = new FavGoodsAdapter(getApplicationContext(),
										favGoodsList);
								favoriteGv.setAdapter(adapter);
								favoriteGv.setVisibility(View.VISIBLE);
								favoriteLl.setVisibility(View.GONE);
							}else {
								favoriteLl.setVisibility(View.VISIBLE);
								favoriteGv.setVisibility(View.GONE);
							}
						} else {
							favoriteLl.setVisibility(View.VISIBLE);
							favoriteGv.setVisibility(View.GONE);
						}
					}
				});
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("我的喜欢");
		titleUtil.setBack(this);
		favoriteGv = (GridView) findViewById(R.id.favorite_gridview);
		favoriteLl = (LinearLayout) findViewById(R.id.mine_favorite_ll);
		gotv = (TextView) findViewById(R.id.mine_favorite_go_tv);
		gotv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MainActivity.onResume reads and removes this extra, so it opens on tab 0;
				// finishing this screen means back will not return here.
				Intent intent = new Intent(MineFavoriteActivity.this, MainActivity.class);
				intent.putExtra("currentTab", 0);
				MineFavoriteActivity.this.startActivity(intent);
				MineFavoriteActivity.this.finish();
			}
		});
	}
}
