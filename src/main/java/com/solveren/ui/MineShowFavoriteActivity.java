/*
 * Two-tab favourites screen whose tab titles and pages are built in the same order in initView.
 * Page 0 is a grid of favourite goods with an empty-state panel that leads back to the main
 * screen, and page 1 is a pull-to-refresh list of followed articles fetched ten per page. The page
 * field records the selected tab so onResume reloads goods only while the goods tab is shown.
 * Article paging is kept in pageIndex (next page to request) and allpageIndex (total pages from
 * the server's total). Refresh and unfollow reset both to 1 and reload, and load-more requests
 * only while pages remain. Both adapters hold the activity's own lists, which are changed in place
 * and then notified.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.FavGoodsAdapter;
import com.solveren.adapter.IndicatorAdapter;
import com.solveren.adapter.ShowAdapter;
import com.solveren.bean.Article;
import com.solveren.bean.ArticleFavoriteInfo;
import com.solveren.bean.BaseReturnInfoNew;
import com.solveren.bean.FavGoods;
import com.solveren.bean.FavGoodsInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.ReturnObjectInfoNew;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.widget.pullableview.PullToRefreshLayout;
import com.solveren.widget.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MineShowFavoriteActivity extends BaseActivity implements ShowAdapter.EventListener {
	public ViewPager vpGroupons;
	private TabPageIndicator sortIndicator;
	private IndicatorAdapter sortAdapter;
	private ArrayList<String> sortList = new ArrayList<String>();
	private ArrayList<View> views = new ArrayList<View>();
	private ShowAdapter adapter;
	private PullableListView listview;
	private PullToRefreshLayout pullToRefreshLayout;
	private List<Article> articleList = new ArrayList<Article>();
	/**
	 * Next article page to request; it advances only after a page arrives with items.
	 */
	private int pageIndex = 1;
	/**
	 * Total article pages, rounded up from the server's total; 1 until a response says otherwise.
	 */
	private int allpageIndex = 1;
	/**
	 * List size before the latest page was appended, used to scroll to the first new row.
	 */
	private int lastItem = 0;
	FavGoodsAdapter favGoodsAdapter ;
	LinearLayout favoriteLl ;
	TextView gotv ;
	private GridView favoriteGv;
	private int page = 0 ;//0:商品 1:美视
	private List<FavGoods>favGoodsList = new ArrayList<FavGoods>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_show_favorite);
		initView(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The article tab is left alone on resume so its scroll position and loaded pages survive.
		if(page==0){
			queryFavoriteList();
		}
	}
	
	/**
	 * 查询我的收藏商品
	 */
	private void queryFavoriteList(){
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/openapi/emc_4112_member/fav_list", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<FavGoodsInfo>>(this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<FavGoodsInfo> result) {

						// A rejected response is shown as the empty-state panel instead of the
						// grid.
						if (!handleError(MineShowFavoriteActivity.this, result)) {
							favoriteLl.setVisibility(View.VISIBLE);
							favoriteGv.setVisibility(View.GONE);
						}else{
							// The list is cleared and refilled rather than reassigned because the
							// grid adapter holds this same list object.
							if(result.info!=null&&result.info.items.size()>0){
								favGoodsList.clear();
								favGoodsList.addAll(result.info.items);
								favoriteGv.setVisibility(View.VISIBLE);
								favoriteLl.setVisibility(View.GONE);
								favGoodsAdapter.notifyDataSetChanged();
							}else{
								favoriteLl.setVisibility(View.VISIBLE);
								favoriteGv.setVisibility(View.GONE);
							}
						}
					}
				});
	}
	
	private void initView(Bundle savedInstanceState){
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("我的喜欢");
		titleUtil.setBack(this);
		vpGroupons = (ViewPager) findViewById(R.id.list_viewpager);
		sortIndicator = (TabPageIndicator) findViewById(R.id.sort_indicator);

		sortList.add("商品");
		sortList.add("美视");

		// 配置适配器
		LinearLayout lv = null;
		// Index 0 builds the goods page and index 1 the article page; their order in views must
		// match sortList and the positions checked in onPageSelected.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				lv = (LinearLayout) View.inflate(this, R.layout.myfavorite_gridviewlayout, null);
				favoriteGv = (GridView)lv.findViewById(R.id.favorite_gridview);
				favoriteLl = (LinearLayout)lv.findViewById(R.id.mine_favorite_ll);
				gotv = (TextView)lv.findViewById(R.id.mine_favorite_go_tv);
				favGoodsAdapter = new FavGoodsAdapter(getApplicationContext(), favGoodsList);
				favoriteGv.setAdapter(favGoodsAdapter);
				gotv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Sends the user to the main screen's first tab and closes this screen so
						// back does not return to the empty list.
						Intent intent = new Intent(MineShowFavoriteActivity.this, MainActivity.class);
						intent.putExtra("currentTab", 0);
						MineShowFavoriteActivity.this.startActivity(intent);
						MineShowFavoriteActivity.this.finish();
					}
				});
				views.add(lv);
				// Loads goods as soon as the grid and its adapter exist.
				queryFavoriteList();
			} else if (i == 1) {
				lv = (LinearLayout) View.inflate(this, R.layout.activity_myfavorite_listview, null);
				pullToRefreshLayout = (PullToRefreshLayout) lv.findViewById(R.id.myfavorite_list_views);
				pullToRefreshLayout.setOnRefreshListener(new MyListener());
				listview = (PullableListView) lv.findViewById(R.id.myfavorite_list_listview);
				listview.setCanPullRefresh(true);
				// The adapter holds articleList itself, so later in-place clears and additions
				// show after notifyDataSetChanged.
				adapter = new ShowAdapter(MineShowFavoriteActivity.this, articleList, savedInstanceState, true);
				adapter.setEventListener(this);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				views.add(lv);
			}
		}
		// Pages and titles are paired by index.
		sortAdapter = new IndicatorAdapter(views, sortList);
		vpGroupons.setAdapter(sortAdapter);
		sortIndicator.setViewPager(vpGroupons);
		sortIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					page = 0 ;
					// Goods are cleared before the reload; the grid is only notified once the
					// response arrives.
					favGoodsList.clear();
					queryFavoriteList();
				}else if(position==1){
					page = 1 ;
					// Switching to articles always restarts paging from page 1 with an empty list.
					pageIndex = 1;
					allpageIndex = 1;
					articleList.clear();
					queryFollowList();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 获得当前的设备屏幕
	 */
	public DisplayMetrics getDeviceDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}

	public class MyListener implements com.solveren.widget.pullableview.PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A Handler with zero delay posts the reload to the main looper, so it runs after the
			// current refresh callback returns.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 1;
					allpageIndex = 1;
					queryFollowList();
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Example: total 25 gives allpageIndex 3; after pages 1 to 3 load, pageIndex
					// is 4, so the next pull just ends the load-more indicator.
					if (pageIndex <= allpageIndex) {
						queryFollowList();
					} else {
						pullToRefreshLayout.loadmoreFinish(0);
						listview.invalidate();
					}
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

	}
	
	
	/**
	 * 查询我关注的文章
	 */
	private void queryFollowList() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "lannevex.article.followlist");
		// Page size 10 must match the divisor of 10 used to compute allpageIndex in the response.
		map.put("page_size", 10);
		map.put("uid", GloableParams.memberId);
		map.put("page", pageIndex);
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.followlist");
		params.put("page_size", 10);
		params.put("uid", GloableParams.memberId);
		params.put("page", pageIndex);
		params.put("session", GloableParams.session);
		// Signed over the same five pairs that are posted.
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/rest?", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfoNew<ArticleFavoriteInfo>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfoNew<ArticleFavoriteInfo> result) {

						if (handleErrorNew(MineShowFavoriteActivity.this, result)) {
							if (result.data != null) {
								// Page 1 replaces the list, so a refresh or reset does not
								// duplicate rows.
								if (pageIndex == 1) {
									articleList.clear();
									lastItem = 0;
								}
								if (result.data.total != null && !result.data.total.trim().equals("")) {
									// Ceiling division: total 20 gives 2 pages, 25 gives 3; a
									// total of 0 gives 0 pages.
									if (Integer.parseInt(result.data.total) % 10 == 0) {
										allpageIndex = Integer.parseInt(result.data.total) / 10;
									} else {
										allpageIndex = Integer.parseInt(result.data.total) / 10 + 1;
									}
								}
								if (result.data.article_followlist != null && result.data.article_followlist.size() > 0) {
									articleList.addAll(result.data.article_followlist);
									// An empty page leaves pageIndex unchanged.
									pageIndex++;
								}
								pullToRefreshLayout.setVisibility(View.VISIBLE);
								// Scrolls to the old list size, which is the index of the first
								// row from this page, then records the new size for the next page.
								listview.setSelection(lastItem);
								lastItem = articleList.size();
								adapter.notifyDataSetChanged();
							}
						}
						// Both indicators are ended for every response, successful or not, so a
						// failed pull does not stay spinning.
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								pullToRefreshLayout.loadmoreFinish(0);
								pullToRefreshLayout.refreshFinish(0);
								listview.invalidate();
							}
						}.sendEmptyMessageDelayed(0, 0);
					}
				});
	}
	
	/**
	 * 取消关注
	 */
	@Override
	public void onClickListener(Article article){
		// Unfollowing needs a signed-in member; otherwise a toast asks the user to log in.
		if(GloableParams.member != null) {
			articleDelfollow(article);
		} else {
			ToastUtil.show("请登陆后在进行此操作");
		}
	}
	
	/**
	 * 取消关注
	 */
	private void articleDelfollow(final Article article){
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "lannevex.article.delfollow");
		map.put("uid", GloableParams.memberId);
		map.put("aid", article.articleid);
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.delfollow");
		params.put("uid", GloableParams.memberId);
		params.put("aid", article.articleid);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/rest?", params,
				new JsonResponseHandleWithDialog<BaseReturnInfoNew>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							BaseReturnInfoNew result) {
						if (handleErrorNew(MineShowFavoriteActivity.this, result)) {
							// After a successful unfollow, paging restarts so the list is reloaded
							// without the removed article.
							pageIndex = 1;
							allpageIndex = 1;
							articleList.clear();
							queryFollowList();
						}
					}
				});
	}

}
