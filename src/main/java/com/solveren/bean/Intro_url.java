/*
 * Wraps a single intro_url string with a getter, a setter and a toString for logging.
 */
package com.solveren.bean;

public class Intro_url {
	private String intro_url;
	public String getIntro_url() {
		return intro_url;
	}
	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}
	@Override
	public String toString() {
		return "Intro_url [intro_url=" + intro_url + "]";
	}	
}
