/*
 * Holds id, name and hint strings set once by the constructor and never reassigned afterwards.
 */
package com.solveren.bean;

public class SubReport {

	private String id;
	private String name;
	private String hint;

	public SubReport(String id, String name, String hint) {
		this.id = id;
		this.name = name;
		this.hint = hint;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
