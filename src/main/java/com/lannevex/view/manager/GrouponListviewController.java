/*
 * Loads group-buy items page by page into a ListView and fetches the next page when the user
 * scrolls to the bottom. initListview fetches the first page off the UI thread, then adds a spacer
 * header and a loading footer, attaches the adapter, and only after that installs the click and
 * scroll listeners. The scroll listener bumps page and calls loadMoreData, which appends the
 * result to the shared groups list that the adapter reads. The isLoading flag and the totalnum
 * count together prevent a second request while one is in flight and stop paging once every item
 * is held.
 */
package com.lannevex.view.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lannevex.constant.GloableParams;
import com.lannevex.myadapter.GrouponAdapter;
import com.lannevex.utils.DipPxUtil;
import com.solveren.R;
import com.solveren.activity.GrouponActivity;
import com.solveren.activity.ProductDetailsActivity;
import com.solveren.bean.Group;
import com.solveren.engine.impl.GrouponImpl;

import java.util.ArrayList;

/**
 * 
 * Title: GrouponListviewController
 * Description: 懒加载listView中列表数据的控制类
 */

public class GrouponListviewController {

	private ListView listView;
	/**
	 * Page numbers start at 1 and are incremented before each further fetch, so the first load
	 * asks for page 1 and the first scroll load asks for page 2.
	 */
	private int page = 1;// 当前加载的是第几页
	private GrouponAdapter adapter;
	private String categoryId;
	private GrouponActivity activity;// 对于的activity
	private ArrayList<Group> groups = new ArrayList<Group>();// listView里面的数据
	private GrouponImpl grouponImpl;
	private ArrayList<Group> groupsTemp;
	private ProgressBar progressBar;
	private boolean isLoading = false;// 是否正在加载
	private View loadMoreView;
	/**
	 * Total number of items reported by the service; further loading stops once groups.size()
	 * equals it.
	 */
	private int totalnum;

	/**
	 * 
	 * @param listView
	 *            :要加载数据的listView列表对象
	 * @param categoryId
	 *            :列表的分类
	 * @param activity
	 *            :加载数据对应的activity对象
	 */
	public GrouponListviewController(ListView listView, String categoryId,
			GrouponActivity activity, ProgressBar progressBar) {
		this.listView = listView;
		this.categoryId = categoryId;
		this.activity = activity;
		grouponImpl = new GrouponImpl();
		this.progressBar = progressBar;
		// The footer is inflated with a null parent so it can be added to the list later in
		// initListview.
		loadMoreView = LayoutInflater.from(activity).inflate(
				R.layout.listview_footer_groupon, null);
	}

	public void initListview() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				groupsTemp = grouponImpl.getGroupons(page + "", categoryId);
				totalnum = grouponImpl.getTotalnum();
				groups.addAll(groupsTemp);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				View view = new View(activity);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						DipPxUtil.dip2px(activity, 10));
				view.setLayoutParams(layoutParams);
				// The 10 dp spacer header takes adapter position 0, which is why the click handler
				// subtracts one.
				listView.addHeaderView(view);
				// 加载adapter
				listView.addFooterView(loadMoreView);
				adapter = new GrouponAdapter(activity, groups);
				listView.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
				addListener();
			}
		}.execute();
	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and position groups.size() + 1 is the footer; for
				// example, with 5 groups, positions 1 to 5 map to indexes 0 to 4.
				if (position != 0 && position < groups.size() + 1) {
					Group group = groups.get(position - 1);
					String productId = group.getProductId();
					String goodsId = group.getGoodsId();
					// The chosen IDs are handed over through static fields rather than Intent
					// extras, so ProductDetailsActivity has to read them from there.
					GloableParams.product_id = productId;
					GloableParams.goods_id = goodsId;
					Intent intent = new Intent(activity,
							ProductDetailsActivity.class);
					activity.startActivity(intent);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row, the footer, is on screen; for example, first 8 plus
				// visible 4 equals total 12.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0
						&& groups.size() != totalnum && !isLoading) {
					isLoading = true;
					loadMoreView.setVisibility(View.VISIBLE);
					page++;
					loadMoreData();
				}
			}
		});
	}

	protected void loadMoreData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				loadMoreView.setVisibility(View.VISIBLE);
				isLoading = true;
			}

			@Override
			protected Void doInBackground(Void... params) {
				groupsTemp = grouponImpl.getGroupons(page + "", categoryId);
				totalnum = grouponImpl.getTotalnum();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				loadMoreView.setVisibility(View.GONE);
				if (groupsTemp.size() != 0) {
					groups.addAll(groupsTemp);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page means nothing is left, so totalnum is forced to the current
					// size and the scroll check stops asking for more.
					totalnum = groups.size();
				}
				isLoading = false;
			}

		}.execute();
	}

}
