/*
 * Holds a review being filled in for a goods item: text, photo paths and four scores. init builds
 * four ReportScores, each starting at 3 and keyed by one of the option's labels, and copies the
 * goods and label ids. moveValue then turns each score into its label string by multiplying it by
 * scoresStep. init must run before moveValue, which reads scores at indices 0 to 3.
 */
package com.lannevex.view.gifbox;

import java.util.ArrayList;

public class Report {
	public String goods_id = "";
	public String name = "";
	public String comment = "";
	public ArrayList<String> probation_imgs = new ArrayList<String>();
	public ArrayList<ReportScores> scores = new ArrayList<ReportScores>();
	public String label_one;
	public String label_two;
	public String label_three;
	public String label_four;
	public String label_one_id;
	public String label_two_id;
	public String label_three_id;
	public String label_four_id;
	// 评分的步长
	public int scoresStep;
	/**
	 * Each call appends four more scores, while moveValue reads only the first four, so a second
	 * call leaves the stored values unchanged.
	 */
	public void init(int photoMaxCount, ReportOptionInfo optioninfo, int scoresStep) {
		
		// 评分进行初始化
		ReportScores rs = new ReportScores();
		rs.key = optioninfo.label_one;
		// Every score starts at 3; with scoresStep 20, moveValue turns this into "60".
		rs.percent = 3;
		scores.add(rs);
		
		rs = new ReportScores();
		rs.key = optioninfo.label_two;
		rs.percent = 3;
		scores.add(rs);
		
		rs = new ReportScores();
		rs.key = optioninfo.label_three;
		rs.percent = 3;
		scores.add(rs);

		rs = new ReportScores();
		rs.key = optioninfo.label_four;
		rs.percent = 3;
		scores.add(rs);

		// 标签赋值
		this.goods_id = optioninfo.goods_id;
		
		this.label_one_id = optioninfo.label_one_id;
		this.label_two_id = optioninfo.label_two_id;
		this.label_three_id = optioninfo.label_three_id;
		this.label_four_id = optioninfo.label_four_id;
		this.scoresStep = scoresStep;
	}

	public void moveValue() {
		// The score index matches the label order set in init, e.g. percent 4 with step 25 gives
		// label_one "100".
		label_one = String.valueOf(scores.get(0).percent*scoresStep);
		label_two = String.valueOf(scores.get(1).percent*scoresStep);
		label_three = String.valueOf(scores.get(2).percent*scoresStep);
		label_four = String.valueOf(scores.get(3).percent*scoresStep);
	}
}
