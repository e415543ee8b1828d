/*
 * Process-wide static fields shared across screens. They hold login state for the openapi/rest
 * calls, login state for the older calls, values passed between older screens, and two image
 * option sets. Nothing here is synchronized or saved, so every value lasts only as long as the
 * process, and any screen may read or overwrite it.
 */
package com.solveren.util;

import android.app.Activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solveren.activity.CategoryFirstActivity;
import com.solveren.bean.CategoryFirst;
import com.solveren.bean.Member;
import com.solveren.bean.Product;

import java.util.List;

/**
 * 全局参数。com.lannevex.constant.GloableParams 是它的另一个名字，字段都在这里。
 */
public class GloableParams {

	// ---- 新接口（openapi / rest）的登录状态 ----
	/** 会话，随请求以 session 参数发送，每次成功的返回都会带回新的 */
	public static String session = "";
	/** 会员id，未登录时为 "" */
	public static String memberId = "";
	/** 会员信息，未登录时为 null */
	public static Member member;
	/** "lannevex" 为本站账号，第三方登录为其名称，未登录时为 "" */
	public static String loginType = "";
	/**
	 * Page to return to after login; InterBrowserActivity.loginFirst sets it just before opening
	 * the login guide.
	 */
	public static String loginBackUrl;
	/**
	 * Id of the order being paid; OrderDetailActivity sets it just before opening the payment
	 * page.
	 */
	public static String orderId;
	/** 首次进入 MainActivity 时检查更新 */
	public static boolean isFirst = true;
	public static boolean isBackground;

	// ---- 旧接口（wap / api）的登录状态 ----
	public static String nick;
	public static String member_id;
	/** 旧接口的会话Cookie，由 HttpClientUtil 发送和保存 */
	public static String headerCookieStr;

	// ---- 旧界面之间传递的商品与分类 ----
	public static String product_id = "";
	public static String goods_id = "";
	public static String productListId;
	/** "cat_id" 或 "brand_id" */
	public static String productListIdArg;
	public static String scontent;
	public static String cat_id;
	public static String cat_name;
	public static String CategoryId;
	public static String CategoryFirstName;
	public static String fromWhere;
	public static String image_default_url;
	/** 应用版本名，由 UILApplication 启动时读取 */
	public static String versionName;
	public static Product productList;
	public static List<CategoryFirst> to_third_list;

	/** 登录后要回到的界面 */
	public static Class<?> LoginAfterActivity;
	/** 底部栏“分类”打开的界面，先是 CategoryFirstActivity */
	public static Class<?> goWhere = CategoryFirstActivity.class;
	public static Activity AddressManagerActivity;
	/** 底部栏“购物车”在查询购物车时为 false，防止重复点击 */
	public static boolean isFirstCart = true;

	// ---- 图片显示参数 ----
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();
	/** 按控件大小缩小采样，用于列表和轮播图 */
	public static DisplayImageOptions optionsIN_SAMPLE = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
}
