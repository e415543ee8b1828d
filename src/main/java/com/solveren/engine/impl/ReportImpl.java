/*
 * Loads goods reports from the goods_info activity endpoint and turns them into Report objects,
 * each holding its SubReport styles. getReports fetches the body into strResult and then calls
 * getReportList, which parses strResult into the shared reports list. getReportList can also be
 * called alone after setStrResult. The same list is cleared and refilled on each parse, so a list
 * a caller obtained earlier changes too.
 */
package com.solveren.engine.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.bean.Report;
import com.solveren.bean.SubReport;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportImpl {
	private String url = "";
	private ArrayList<Report> reports = new ArrayList<Report>();
	private String strResult = "";
	private Gson gson;
	
	public ReportImpl() {
		gson = new Gson();
	}

	public String getStrResult() {
		return strResult;
	}

	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}

	public ArrayList<Report> getReports() {
		url = "http://activity.shop.example/appactivity/goods_info";
		// No parameters are sent, so the map is null.
		InputStream inputStream = HttpClientUtil.getInputStream(null, url);
		strResult = HttpClientUtil.getString(inputStream);
		getReportList();
		return reports;
	}

	public ArrayList<Report> getReportList() {
		reports.clear();
		// A null or empty strResult leaves the list cleared and empty.
		if (!TextUtils.isEmpty(strResult)) {
			try {
				JSONObject strResultJsonObject = new JSONObject(strResult);
				JSONArray dataArray = strResultJsonObject.getJSONArray("goods_info");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject goodsObject = dataArray.getJSONObject(i);
					String id = goodsObject.getString("id");
					String name = goodsObject.getString("goods_title");
					JSONArray jsonArray = goodsObject.getJSONArray("style_info");
					
					// Goods whose style_info array is empty are skipped, so there can be fewer
					// reports than goods_info entries.
					if(jsonArray.length() > 0){
						ArrayList<SubReport> subReports = new ArrayList<SubReport>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							String styId = jsonObject.getString("id");
							String styName = jsonObject.getString("name");
							String styHint = jsonObject.getString("default_question");
							SubReport subReport = new SubReport(styId,styName,styHint);
							subReports.add(subReport);
						}
						
						Report report = new Report(id, name, subReports);
						reports.add(report);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed entry clears everything, including reports already added from
				// earlier entries.
				reports.clear();
			}

		}
		return reports;
	}

}
