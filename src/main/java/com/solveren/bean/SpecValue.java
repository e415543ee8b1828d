/*
 * Holds a specification value's id and name, both fixed by the constructor.
 */
package com.solveren.bean;

public class SpecValue {

	private String id;
	private String name;

	public SpecValue(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
