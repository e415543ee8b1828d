/*
 * Holds application-wide state that screens share through static fields and the instance saved in
 * onCreate. It keeps the open-activity list, the category lists and icons, and the gift box trial
 * data. onCreate also sets up toasts, the image loader and the version name before any activity
 * starts. getSecondList filters the full category list by parent id.
 */
package com.solveren.activity;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;
import com.solveren.bean.GifBoxGood;
import com.solveren.util.GloableParams;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用全局对象。新界面通过子类 com.solveren.util.LannevexApplication 取到同一个对象，清单里登记的是那个子类。
 */
public class UILApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static UILApplication instance;

	/** 打开过的界面，退出时逐个关闭 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Written by setCurrentActivity and not read anywhere in this class.
	 */
	private Activity currentActivity;

	/** 全部分类 */
	private static List<CategoryFirst> cfList = new ArrayList<CategoryFirst>();
	/** 一级分类（pid 为 "0"） */
	private static List<CategoryFirst> firstList = new ArrayList<CategoryFirst>();
	/** 分类图标，超出部分由界面使用默认图标 */
	public static int[] firstcategoryPic = { R.drawable.cate_icon_1,
			R.drawable.cate_icon_2, R.drawable.cate_icon_3, R.drawable.cate_icon_4 };
	public static int firstcategoryIndex;

	/** 地址管理的来源："Order" 下单时选择地址，"User" 用户中心 */
	public static String addressManagerTag;
	/** 本次启动是否第一次打开团购首页（检查更新） */
	public static boolean isFirstOpen = true;

	// 嗨密盒试用
	public String giftboxActId;
	public String giftboxCode;
	public List<GifBoxGood> giftBoxGoodsList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ToastUtil.init(this);
		// The image loader is initialised here, before any screen asks it for images, using the
		// shared default display options.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(GloableParams.options).build());
		GloableParams.versionName = ToolUtil.getVersion(this);
	}

	public static UILApplication getInstance() {
		return instance;
	}

	public List<Activity> getActivitys() {
		return activityList;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static List<CategoryFirst> getCfList() {
		return cfList;
	}

	public static void setCfList(List<CategoryFirst> list) {
		cfList = list;
	}

	public static List<CategoryFirst> getFirstList() {
		return firstList;
	}

	public static void setFirstList(List<CategoryFirst> list) {
		firstList = list;
	}

	/**
	 * @return 分类 catId 的下级分类，每次是新的列表
	 */
	public static List<CategoryFirst> getSecondList(String catId) {
		// A new list is built on each call, so callers can change it without touching cfList.
		List<CategoryFirst> list = new ArrayList<CategoryFirst>();
		if (cfList != null) {
			for (CategoryFirst cf : cfList) {
				// A null catId matches nothing, and the result is an empty list.
				if (catId != null && catId.equals(cf.getPid())) {
					list.add(cf);
				}
			}
		}
		return list;
	}

	public static int[] getSecondcategoryPic() {
		// Returns the same array as firstcategoryPic, so first- and second-level categories share
		// icons.
		return firstcategoryPic;
	}
}
