/*
 * Has no layout of its own; it loads data and closes. A background task stores the current gift
 * box activity id on the application and then fetches the trial goods with their rating items. It
 * converts these into ReportOptionInfo entries for GiftBoxReportActivity.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lannevex.utils.ToastUtils;
import com.lannevex.view.gifbox.ReportOptionInfo;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.GiftBoxActivityInfo;
import com.solveren.bean.Report;
import com.solveren.bean.SubReport;
import com.solveren.engine.impl.GifBoxEngineImpl;
import com.solveren.engine.impl.ReportImpl;

import java.util.ArrayList;

/**
 * 试用品反馈页（InterBrowser 的 goToApp 链接）：像 GiftBoxActivity 一样取进行中的活动（act_id），
 * 再取试用商品及其评价项（goods_info），交给 GiftBoxReportActivity 填写并提交试用报告
 */
public class ReportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AsyncTask<Void, Void, ArrayList<Report>>() {

			@Override
			protected ArrayList<Report> doInBackground(Void... params) {
				DataReturnInfo<GiftBoxActivityInfo> activity = new GifBoxEngineImpl().getLasterActivity();
				// The activity id is stored only when the reply has status 1; otherwise any
				// earlier giftboxActId stays in place.
				if (activity != null && activity.status == 1) {
					((UILApplication) getApplication()).giftboxActId = activity.data.act_id;
				}
				return new ReportImpl().getReports();
			}

			@Override
			protected void onPostExecute(ArrayList<Report> reports) {
				// An empty report list ends here with an error toast, and no report screen is
				// opened.
				if (reports.isEmpty()) {
					ToastUtils.show("数据异常");
				} else {
					ArrayList<ReportOptionInfo> options = new ArrayList<ReportOptionInfo>();
					for (Report report : reports) {
						ReportOptionInfo option = new ReportOptionInfo();
						option.goods_id = report.getId();
						option.name = report.getName();
						ArrayList<SubReport> subs = report.getSubReports();
						// 评价项依次作为四个评分标签
						for (int i = 0; i < subs.size() && i < 4; i++) {
							String id = subs.get(i).getId(), name = subs.get(i).getName();
							if (i == 0) {
								option.label_one_id = id;
								option.label_one = name;
							} else if (i == 1) {
								option.label_two_id = id;
								option.label_two = name;
							} else if (i == 2) {
								option.label_three_id = id;
								option.label_three = name;
							} else {
								option.label_four_id = id;
								option.label_four = name;
							}
						}
						options.add(option);
					}
					Intent intent = new Intent(ReportActivity.this, GiftBoxReportActivity.class);
					intent.putExtra(GiftBoxReportActivity.KEY_REPROT_OPTIONS, options);
					startActivity(intent);
				}
				// The page finishes in both branches, so it never stays on screen.
				finish();
			}
		}.execute();
	}
}
