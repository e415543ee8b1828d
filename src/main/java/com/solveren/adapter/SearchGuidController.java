/*
 * Fills a ListView with ten generated BrandFlashSaleInfo entries through BrandFlashSaleAdapter,
 * placing a thin empty header view above them. initListview must be called once after
 * construction, since it is where the activity, metrics and list view passed to the constructor
 * are used.
 */
package com.solveren.adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.ui.BaseActivity;

import java.util.ArrayList;

public class SearchGuidController {

	private ListView listView;
	private String categoryId;
	private ArrayList<BrandFlashSaleInfo> brandFlashSaleList = new ArrayList<BrandFlashSaleInfo>();
	private ArrayList<BrandFlashSaleInfo> brandFlashSaleInfoTemp;
	private BrandFlashSaleAdapter adapter;
	private BaseActivity activity;
	private DisplayMetrics metrics;

	public SearchGuidController(ListView listView, String categoryId,
			BaseActivity activity, DisplayMetrics metrics) {
		this.listView = listView;
		this.categoryId = categoryId;
		this.activity = activity;
		this.metrics = metrics;
	}

	public void initListview() {
		brandFlashSaleInfoTemp = testData();
		brandFlashSaleList.addAll(brandFlashSaleInfoTemp);
		// Spacer header above the first list row
		View view = new View(activity);
		// COMPLEX_UNIT_PX returns the value unchanged, so the spacer is 5 pixels tall at any
		// screen density.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
						5, metrics));
		view.setLayoutParams(layoutParams);
		// The header is added before setAdapter, which older Android versions require. Row
		// positions reported by the ListView now count this header as index 0.
		listView.addHeaderView(view);
		adapter = new BrandFlashSaleAdapter(activity, brandFlashSaleList, metrics);
		listView.setAdapter(adapter);
	}
	
	private ArrayList<BrandFlashSaleInfo> testData(){
		ArrayList<BrandFlashSaleInfo> list = new ArrayList<BrandFlashSaleInfo>();
		for(int i=0; i<10; i++){
			BrandFlashSaleInfo info = new BrandFlashSaleInfo();
			info.img="http://i1.juyouqu.com/uploads/content/2013/09/1378113107110.jpg!w598";
			info.title="卡姿兰专场卡姿兰专场卡姿兰专场";
			info.content="1折起";
			// Even indices get type 3 and odd ones type 1, so the ten entries alternate 3, 1, 3
			// and so on; rss is 1 for all of them.
			if(i%2 == 0){
				info.type="3";
				info.rss=1;
			}else{
				info.type="1";
				info.rss=1;
			}
			ArrayList<String> tag = new ArrayList<String>();
			tag.add("全场包邮");
			list.add(info);
		}
		return list;
	}
}
