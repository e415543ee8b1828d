/*
 * Drives a ListView of BrandFlashSaleInfo entries that loads more as the user scrolls. Call
 * initListview once after construction: it fills the first batch, adds a thin dark header and a
 * hidden footer, attaches a BrandFlashSaleAdapter over brandFlashSaleList, and installs the scroll
 * listener. When the last row is on screen, the list size differs from totalnum and no load is
 * running, the listener raises page and calls loadMoreData. That method appends the next batch and
 * notifies the adapter. brandFlashSaleList is the one list shared with the adapter, so it is only
 * appended to and is never replaced.
 */
package com.solveren.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.bean.BrandFlashSaleInfo;

import java.util.ArrayList;

public class FlashSaleListviewController {

	private BrandFlashSaleAdapter adapter;
	private ArrayList<BrandFlashSaleInfo> brandFlashSaleList;
	private ArrayList<BrandFlashSaleInfo> brandFlashSaleInfoTemp;
	private DisplayMetrics metrics;
	private int page = 1;
	private View loadMoreView;
	// 标志是否正在加载
	private boolean isLoading;
	private String categoryId;
	private ListView listView;
	/**
	 * Expected total number of entries; onScroll stops asking for more once
	 * brandFlashSaleList.size() equals it.
	 */
	private int totalnum;
	private FragmentActivity activity;

	public FlashSaleListviewController(ListView listView, String categoryId, FragmentActivity activity,
			DisplayMetrics metrics) {
		this.brandFlashSaleList = new ArrayList<BrandFlashSaleInfo>();
		this.isLoading = false;
		this.listView = listView;
		this.categoryId = categoryId;
		this.activity = activity;
		this.metrics = metrics;
		// The footer is inflated once here so that initListview can add it and the load steps can
		// toggle its visibility.
		loadMoreView = LayoutInflater.from(activity).inflate(R.layout.listview_footer_groupon, null);
	}

	/**
	 * 初始化listview
	 */
	public void initListview() {
		totalnum = testData().size();
		brandFlashSaleInfoTemp = testData();
		brandFlashSaleList.addAll(brandFlashSaleInfoTemp);

		final View view = new View(activity);
		view.setBackgroundColor(Color.parseColor("#000000"));
		view.setAlpha(0.6f);
		// COMPLEX_UNIT_PX keeps 1f as one pixel whatever the metrics' density, so the header is a
		// one-pixel black line at 60% alpha.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f, metrics)));// 数值是你要设置的大小
		view.setLayoutParams(params);
		// Header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(view);
		listView.addFooterView(loadMoreView);
		loadMoreView.setVisibility(View.GONE);
		adapter = new BrandFlashSaleAdapter(activity, brandFlashSaleList, metrics);
		listView.setAdapter(adapter);
		addListener();

	}

	/**
	 * 添加滑动监听
	 */
	private void addListener() {
		// 添加滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚到最后一行
				if ((firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)) {
					if (brandFlashSaleList.size() != totalnum) {
						// Repeated onScroll callbacks during one load cannot start a second load
						// while isLoading is set.
						if (!isLoading) {
							// 进行数据加载
							isLoading = true;
							loadMoreView.setVisibility(View.VISIBLE);
							page = page + 1;
							loadMoreData();
						}
					}
				}
			}

		});

	}

	/**
	 * Runs synchronously, so the footer is shown and hidden within one call and isLoading is
	 * cleared before the method returns.
	 */
	protected void loadMoreData() {
		// 显示正在加载视图
		loadMoreView.setVisibility(View.VISIBLE);
		isLoading = true;
		totalnum = testData().size();
		brandFlashSaleInfoTemp = testData();
		// 隐藏正在加载视图
		loadMoreView.setVisibility(View.GONE);
		if (brandFlashSaleInfoTemp.size() != 0) {
			brandFlashSaleList.addAll(brandFlashSaleInfoTemp);
			adapter.notifyDataSetChanged();
		} else {
			// An empty batch pins totalnum to the current size, so the size check in onScroll
			// fails from then on.
			totalnum = brandFlashSaleList.size();
		}

		isLoading = false;
	}

	/**
	 * Each call builds a fresh list of ten entries: even indices get type "3", odd ones type "1",
	 * and every entry has rss 1.
	 */
	private ArrayList<BrandFlashSaleInfo> testData() {
		ArrayList<BrandFlashSaleInfo> brandFlashSaleList = new ArrayList<BrandFlashSaleInfo>();
		for (int i = 0; i < 10; i++) {
			BrandFlashSaleInfo brandFlashSale = new BrandFlashSaleInfo();
			brandFlashSale.img = "http://i1.juyouqu.com/uploads/content/2013/09/1378113107110.jpg!w598";
			brandFlashSale.title = "卡姿兰专场卡姿兰专场卡姿兰专场";
			brandFlashSale.content = "1折起";
			if (i % 2 == 0) {
				brandFlashSale.type = "3";
				brandFlashSale.rss = 1;
			} else {
				brandFlashSale.type = "1";
				brandFlashSale.rss = 1;
			}

			ArrayList<String> label = new ArrayList<String>();
			label.add("全场包邮");
			brandFlashSaleList.add(brandFlashSale);
		}
		return brandFlashSaleList;
	}

}
