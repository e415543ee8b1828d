/*
 * Application subclass whose getInstance returns the parent's instance cast to this type, which
 * works only when this class is the application that runs.
 */
package com.solveren.util;

import com.solveren.activity.UILApplication;

/**
 * 应用全局对象的新名字，清单里登记的就是它；成员都在 UILApplication。
 */
public class LannevexApplication extends UILApplication {

	public static LannevexApplication getInstance() {
		return (LannevexApplication) UILApplication.getInstance();
	}
}
