/*
 * Holds a report's id, name and list of SubReport entries, all set by the constructor; the list is
 * kept by reference, not copied.
 */
package com.solveren.bean;

import java.util.ArrayList;

public class Report {

	private String id;
	private String name;
	private ArrayList<SubReport> subReports;

	public Report(String id, String name, ArrayList<SubReport> subReports) {
		this.id = id;
		this.name = name;
		this.subReports = subReports;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<SubReport> getSubReports() {
		return subReports;
	}
}
