/*
 * Builds the shop's home screen. A background task fetches slides, category tiles, promotion
 * banners and rows of goods, then fills an auto-scrolling slide pager with page dots and a fixed
 * grid of image and text views. Taps on slides or tiles are routed by their type string to a
 * product detail screen, a category list, a keyword search run in the background, or, for slides
 * only, an in-app browser. Most navigation data travels through static fields of GloableParams;
 * only search results and the browser URL go as intent extras. A Handler message loop advances the
 * pager every three seconds: onResume starts it, onPause stops it, and hasBanner, isRun and
 * isViewPageReady decide whether each tick moves the pager and queues the next.
 */
package com.solveren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.Logger;
import com.lannevex.view.manager.BottomManager;
import com.lannevex.view.manager.InfiniteLoopViewPager;
import com.lannevex.view.manager.InfiniteLoopViewPagerAdapter;
import com.solveren.R;
import com.solveren.bean.BuyBanner;
import com.solveren.bean.CatRec;
import com.solveren.bean.CategoryFirst;
import com.solveren.bean.Goods;
import com.solveren.bean.Product;
import com.solveren.bean.Slide;
import com.solveren.engine.impl.HomePageEngineImpl;
import com.solveren.engine.impl.ProductListEngineImpl2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 * 
 */
public class HomeAcitvity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "HomeAcitvity";
	private HomePageEngineImpl homePageEngineImpl;
	/**
	 * Holds one dot view per slide, in slide order; onPageSelected enables exactly one of them to
	 * mark the current slide.
	 */
	private LinearLayout ll_points;
	private InfiniteLoopViewPager mViewPager;
	private int width;
	/**
	 * Delay in milliseconds between automatic pager advances. onResume uses it for the first tick
	 * and the ROLL handler for every later one.
	 */
	private int sleepTime = 3 * 1000;
	/**
	 * Stays false until initViewpager has installed the adapter, so ROLL ticks that arrive before
	 * the data loads do not move an empty pager.
	 */
	private boolean isViewPageReady = false;
	/**
	 * Records only DRAGGING or SETTLING states, never IDLE, so on reaching idle it tells whether
	 * the gesture ended without a settle phase.
	 */
	private int lastState;
	/**
	 * Index of the dot that is currently enabled. It always lies in 0..slide count - 1 because it
	 * is stored after the modulo in onPageSelected.
	 */
	private int previousPosition = 0;
	/**
	 * Message code for one auto-advance tick. onResume posts the literal 99, which is this same
	 * value.
	 */
	private static final int ROLL = 99;
	private RelativeLayout rlBanner;
	private LinearLayout lv_search_home1;
	/**
	 * Holds the id from the last tapped tile. The scontent search copies it when the tile is
	 * tapped.
	 */
	private String info = "";// 分类的商品id或者分类id

	private ProgressBar pbLoad;

	private ImageView ivSkinProtection;// 左上
	private ImageView ivMakeup;// 右上
	private ImageView ivCategory3;// 左下
	private ImageView ivCategory4;// 右下
	private ImageView ivCategory5;// 大图
	private ImageView ivTehui1;// 特惠1
	private ImageView ivTehui2;// 特惠2
	private ImageView ivTehui3;// 特惠3
	private ImageView ivPic1;// 图片1
	private ImageView ivPic2;// 图片2
	private ImageView ivPic3;// 图片3
	private ImageView ivPic4;// 图片4
	private ImageView ivPic5;// 图片5
	private ImageView ivPic6;// 图片6
	private ImageView ivPic7;// 图片7
	private ImageView ivPic8;// 图片8
	private ImageView ivPic9;// 图片9
	private ImageView ivPic10;// 图片10
	private ImageView ivPic11;// 图片11
	private ImageView ivPic12;// 图片12

	private TextView tvSales1;// 图片1
	private TextView tvSales2;// 图片2
	private TextView tvSales3;// 图片3
	private TextView tvSales4;// 图片4
	private TextView tvSales5;// 图片5
	private TextView tvSales6;// 图片6
	private TextView tvSales7;// 图片7
	private TextView tvSales8;// 图片8
	private TextView tvSales9;// 图片9
	private TextView tvSales10;// 图片10
	private TextView tvSales11;// 图片11
	private TextView tvSales12;// 图片12

	private TextView tvSalesPrice1;// 图片1
	private TextView tvSalesPrice2;// 图片2
	private TextView tvSalesPrice3;// 图片3
	private TextView tvSalesPrice4;// 图片4
	private TextView tvSalesPrice5;// 图片5
	private TextView tvSalesPrice6;// 图片6
	private TextView tvSalesPrice7;// 图片7
	private TextView tvSalesPrice8;// 图片8
	private TextView tvSalesPrice9;// 图片9
	private TextView tvSalesPrice10;// 图片10
	private TextView tvSalesPrice11;// 图片11
	private TextView tvSalesPrice12;// 图片12
	/**
	 * Scratch value reused by every price conversion in initGoodsRows. It is overwritten on each
	 * use and carries no state between tiles.
	 */
	private Double d;

	/**
	 * These lists start empty and are replaced as a whole in fillData's doInBackground. Views read
	 * them only from onPostExecute onward, after AsyncTask has handed the results to the UI
	 * thread.
	 */
	private List<Slide> mainSlides = new ArrayList<Slide>();
	private List<CatRec> catRes = new ArrayList<CatRec>();
	private List<BuyBanner> buyBanners = new ArrayList<BuyBanner>();
	private List<List<Goods>> goodsRows = new ArrayList<List<Goods>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws, so
		// this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		// Must run before the listener and fillData below, because both dereference the view
		// fields it assigns.
		findviewbyid();
		lv_search_home1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeAcitvity.this,
						HomeSearchActivity.class);
				// Records this screen as the origin in the shared global before the search screen
				// starts.
				GloableParams.fromWhere = "HomeAcitvity";
				startActivity(intent);
			}
		});
		// Starts the single data load for this activity. Nothing is shown in the grid until its
		// onPostExecute runs.
		fillData();
	}

	@Override
	public void onPause() {

		super.onPause();
		// handler中的消息也停止
		isRun = false;
		// Clears every pending message on the handler, including a queued ROLL, so the pager stops
		// scrolling while hidden. isRun = false also stops a tick that is already running from
		// queuing another.
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		BottomManager bottomManager = BottomManager.getInstance();
		// Points the shared BottomManager instance back at this activity on each resume.
		bottomManager.init(this);
		bottomManager.initBottom(1);
		isRun = true;
		// hasBanner starts true, so the first resume queues a tick before any slides have loaded.
		// That tick does not move the pager (isViewPageReady is false), but it queues the next one
		// until initViewpager either readies the pager or clears hasBanner.
		if (hasBanner) {
			myHandler.sendEmptyMessageDelayed(99, sleepTime);
		}
	}

	/**
	 * Runs a keyword search for the slide at position off the UI thread, then opens the product
	 * list with the results. It mirrors the scontent branch of onClick, but takes the keyword from
	 * the slide's info instead of a tile's.
	 */
	private void search(final int position) {
		new AsyncTask<Void, Void, Void>() {
			private List<Product> homeSearch;

			@Override
			protected Void doInBackground(Void... params) {
				ProductListEngineImpl2 impl2 = new ProductListEngineImpl2();
				// The query is written to the global before the engine call, and the call itself
				// gets only page 1 and the ordering "buy_w_count desc". For example, slide info
				// "abc" gives scontent "n,abc".
				GloableParams.scontent = "n,"
						+ mainSlides.get(position).getInfo();
				homeSearch = impl2.getOrderByScontentProductList(1,
						"buy_w_count desc");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent intent = new Intent(HomeAcitvity.this,
						ProductListActivity.class);
				GloableParams.fromWhere = "HomeAcitvity";
				// The cast works only if the engine returned an ArrayList, and the extra requires
				// its elements to be Parcelable.
				intent.putParcelableArrayListExtra("searchData",
						(ArrayList<? extends Parcelable>) homeSearch);
				startActivity(intent);
			}

		}.execute();
	}

	/**
	 * Binds every view field from the layout. The third banner's id is iv_tejian_3, not a tehui
	 * id, and onClick switches on the same ids, so the two must stay in step.
	 */
	private void findviewbyid() {
		mViewPager = (InfiniteLoopViewPager) findViewById(R.id.my_vp_viewpager); // 顶部Frame图片的轮播控件
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		pbLoad = (ProgressBar) findViewById(R.id.pb_load);
		lv_search_home1 = (LinearLayout) findViewById(R.id.lv_search_home1);
		rlBanner = (RelativeLayout) findViewById(R.id.banner_rl);
		// 找到首页分类区域的imageView
		ivSkinProtection = (ImageView) findViewById(R.id.iv_top_left);
		ivMakeup = (ImageView) findViewById(R.id.iv_top_right);
		ivCategory3 = (ImageView) findViewById(R.id.iv_bottom_left);
		ivCategory4 = (ImageView) findViewById(R.id.iv_bottom_right);
		ivCategory5 = (ImageView) findViewById(R.id.iv_big);
		// 找到购物专题3块区域的imageView
		ivTehui1 = (ImageView) findViewById(R.id.iv_tehui_1);
		ivTehui2 = (ImageView) findViewById(R.id.iv_tehui_2);
		ivTehui3 = (ImageView) findViewById(R.id.iv_tejian_3);
		// 找到购物专题12块图片的imageView
		ivPic1 = (ImageView) findViewById(R.id.iv_pic_1);
		ivPic2 = (ImageView) findViewById(R.id.iv_pic_2);
		ivPic3 = (ImageView) findViewById(R.id.iv_pic_3);
		ivPic4 = (ImageView) findViewById(R.id.iv_pic_4);
		ivPic5 = (ImageView) findViewById(R.id.iv_pic_5);
		ivPic6 = (ImageView) findViewById(R.id.iv_pic_6);
		ivPic7 = (ImageView) findViewById(R.id.iv_pic_7);
		ivPic8 = (ImageView) findViewById(R.id.iv_pic_8);
		ivPic9 = (ImageView) findViewById(R.id.iv_pic_9);
		ivPic10 = (ImageView) findViewById(R.id.iv_pic_10);
		ivPic11 = (ImageView) findViewById(R.id.iv_pic_11);
		ivPic12 = (ImageView) findViewById(R.id.iv_pic_12);

		// 找到购物专题12块图片的Textview
		tvSales1 = (TextView) findViewById(R.id.tv_sales1);
		tvSales2 = (TextView) findViewById(R.id.tv_sales2);
		tvSales3 = (TextView) findViewById(R.id.tv_sales3);
		tvSales4 = (TextView) findViewById(R.id.tv_sales4);
		tvSales5 = (TextView) findViewById(R.id.tv_sales5);
		tvSales6 = (TextView) findViewById(R.id.tv_sales6);
		tvSales7 = (TextView) findViewById(R.id.tv_sales7);
		tvSales8 = (TextView) findViewById(R.id.tv_sales8);
		tvSales9 = (TextView) findViewById(R.id.tv_sales9);
		tvSales10 = (TextView) findViewById(R.id.tv_sales10);
		tvSales11 = (TextView) findViewById(R.id.tv_sales11);
		tvSales12 = (TextView) findViewById(R.id.tv_sales12);

		// 找到购物专题12块图片的商品价格
		tvSalesPrice1 = (TextView) findViewById(R.id.tv_sales_price1);
		tvSalesPrice2 = (TextView) findViewById(R.id.tv_sales_price2);
		tvSalesPrice3 = (TextView) findViewById(R.id.tv_sales_price3);
		tvSalesPrice4 = (TextView) findViewById(R.id.tv_sales_price4);
		tvSalesPrice5 = (TextView) findViewById(R.id.tv_sales_price5);
		tvSalesPrice6 = (TextView) findViewById(R.id.tv_sales_price6);
		tvSalesPrice7 = (TextView) findViewById(R.id.tv_sales_price7);
		tvSalesPrice8 = (TextView) findViewById(R.id.tv_sales_price8);
		tvSalesPrice9 = (TextView) findViewById(R.id.tv_sales_price9);
		tvSalesPrice10 = (TextView) findViewById(R.id.tv_sales_price10);
		tvSalesPrice11 = (TextView) findViewById(R.id.tv_sales_price11);
		tvSalesPrice12 = (TextView) findViewById(R.id.tv_sales_price12);
	}

	/**
	 * Loads all home data in the background and then fills the screen on the UI thread. This is
	 * the only place the four lists are assigned after construction.
	 */
	private void fillData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				homePageEngineImpl = new HomePageEngineImpl();
				mainSlides = homePageEngineImpl.getMainSlides();
				catRes = homePageEngineImpl.getCatRes();
				buyBanners = homePageEngineImpl.getBuyBanner();
				goodsRows = homePageEngineImpl.getIndexTabGoods();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The spinner is hidden and the pager set up even when every list came back empty;
				// initViewpager handles the empty slide case itself.
				pbLoad.setVisibility(View.GONE);
				initViewpager();
				// The grid is filled and its 20 tiles made clickable only when all three lists are
				// non-empty; otherwise the tiles stay blank and taps do nothing. Beyond this size
				// check, initCategory reads indexes 0 to 4 and initGoodsRows reads rows 0 to 2
				// with at least four goods each.
				if (catRes.size() > 0 && buyBanners.size() > 0
						&& goodsRows.size() > 0) {
					initCategory();
					initBuyBanner();
					initGoodsRows();
					// 给图片设置监听事件
					ivPic1.setOnClickListener(HomeAcitvity.this);
					ivPic2.setOnClickListener(HomeAcitvity.this);
					ivPic3.setOnClickListener(HomeAcitvity.this);
					ivPic4.setOnClickListener(HomeAcitvity.this);
					ivPic5.setOnClickListener(HomeAcitvity.this);
					ivPic6.setOnClickListener(HomeAcitvity.this);
					ivPic7.setOnClickListener(HomeAcitvity.this);
					ivPic8.setOnClickListener(HomeAcitvity.this);
					ivPic9.setOnClickListener(HomeAcitvity.this);
					ivPic10.setOnClickListener(HomeAcitvity.this);
					ivPic11.setOnClickListener(HomeAcitvity.this);
					ivPic12.setOnClickListener(HomeAcitvity.this);
					ivSkinProtection.setOnClickListener(HomeAcitvity.this);
					ivMakeup.setOnClickListener(HomeAcitvity.this);
					ivCategory3.setOnClickListener(HomeAcitvity.this);
					ivCategory4.setOnClickListener(HomeAcitvity.this);
					ivCategory5.setOnClickListener(HomeAcitvity.this);
					ivTehui1.setOnClickListener(HomeAcitvity.this);
					ivTehui2.setOnClickListener(HomeAcitvity.this);
					ivTehui3.setOnClickListener(HomeAcitvity.this);
				}
			}

		}.execute();
	}

	/**
	 * Fills the twelve goods tiles from three rows, with no tile for goods after index 3 in any
	 * row. The rows are not placed in order: row 0 feeds tiles 1-4, row 2 feeds tiles 5-8 and row
	 * 1 feeds tiles 9-12, and onClick uses the same mapping.
	 */
	private void initGoodsRows() {
		Logger.i(TAG, "连接: " + goodsRows.get(0).get(0).getLink());
		Logger.i(TAG, "连接: " + goodsRows.get(0).get(0).getLink());
		ImageLoader.getInstance().displayImage(goodsRows.get(0).get(0).getLink(), ivPic1,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(0).get(1).getLink(), ivPic2,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(0).get(2).getLink(), ivPic3,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(0).get(3).getLink(), ivPic4,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(2).get(0).getLink(), ivPic5,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(2).get(1).getLink(), ivPic6,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(2).get(2).getLink(), ivPic7,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(2).get(3).getLink(), ivPic8,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(1).get(0).getLink(), ivPic9,
				GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(1).get(1).getLink(),
				ivPic10, GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(1).get(2).getLink(),
				ivPic11, GloableParams.options);
		ImageLoader.getInstance().displayImage(goodsRows.get(1).get(3).getLink(),
				ivPic12, GloableParams.options);
		tvSales1.setText(goodsRows.get(0).get(0).getName());
		tvSales2.setText(goodsRows.get(0).get(1).getName());
		tvSales3.setText(goodsRows.get(0).get(2).getName());
		tvSales4.setText(goodsRows.get(0).get(3).getName());
		tvSales5.setText(goodsRows.get(2).get(0).getName());
		tvSales6.setText(goodsRows.get(2).get(1).getName());
		tvSales7.setText(goodsRows.get(2).get(2).getName());
		tvSales8.setText(goodsRows.get(2).get(3).getName());
		tvSales9.setText(goodsRows.get(1).get(0).getName());
		tvSales10.setText(goodsRows.get(1).get(1).getName());
		tvSales11.setText(goodsRows.get(1).get(2).getName());
		tvSales12.setText(goodsRows.get(1).get(3).getName());

		// A null or empty price leaves that price view as laid out. Otherwise the string is parsed
		// and shown with two decimals: "12.5" becomes "12.50" and "3" becomes "3.00". A string
		// that is not a number throws NumberFormatException. String.format uses the default
		// locale, so the decimal separator may be a comma.
		String s00 = goodsRows.get(0).get(0).getPrice();
		if (!TextUtils.isEmpty(s00)) {
			d = Double.parseDouble(s00);
			s00 = String.format("%.2f", d);
			tvSalesPrice1.setText(s00);
		}
		String s01 = goodsRows.get(0).get(1).getPrice();
		if (!TextUtils.isEmpty(s01)) {
			d = Double.parseDouble(s01);
			s01 = String.format("%.2f", d);
			tvSalesPrice2.setText(s01);
		}
		String s02 = goodsRows.get(0).get(2).getPrice();
		if (!TextUtils.isEmpty(s02)) {
			d = Double.parseDouble(s02);
			s02 = String.format("%.2f", d);
			tvSalesPrice3.setText(s02);
		}
		String s03 = goodsRows.get(0).get(3).getPrice();
		if (!TextUtils.isEmpty(s03)) {
			d = Double.parseDouble(s03);
			s03 = String.format("%.2f", d);
			tvSalesPrice4.setText(s03);
		}
		String s10 = goodsRows.get(2).get(0).getPrice();
		if (!TextUtils.isEmpty(s10)) {
			d = Double.parseDouble(s10);
			s10 = String.format("%.2f", d);
			tvSalesPrice5.setText(s10);
		}
		String s11 = goodsRows.get(2).get(1).getPrice();
		if (!TextUtils.isEmpty(s11)) {
			d = Double.parseDouble(s11);
			s11 = String.format("%.2f", d);
			tvSalesPrice6.setText(s11);
		}
		String s12 = goodsRows.get(2).get(2).getPrice();
		if (!TextUtils.isEmpty(s12)) {
			d = Double.parseDouble(s12);
			s12 = String.format("%.2f", d);
			tvSalesPrice7.setText(s12);
		}
		String s13 = goodsRows.get(2).get(3).getPrice();
		if (!TextUtils.isEmpty(s13)) {
			d = Double.parseDouble(s13);
			s13 = String.format("%.2f", d);
			tvSalesPrice8.setText(s13);
		}
		String s20 = goodsRows.get(1).get(0).getPrice();
		if (!TextUtils.isEmpty(s20)) {
			d = Double.parseDouble(s20);
			s20 = String.format("%.2f", d);
			tvSalesPrice9.setText(s20);
		}
		String s21 = goodsRows.get(1).get(1).getPrice();
		if (!TextUtils.isEmpty(s21)) {
			d = Double.parseDouble(s21);
			s21 = String.format("%.2f", d);
			tvSalesPrice10.setText(s21);
		}
		String s22 = goodsRows.get(1).get(2).getPrice();
		if (!TextUtils.isEmpty(s22)) {
			d = Double.parseDouble(s22);
			s22 = String.format("%.2f", d);
			tvSalesPrice11.setText(s22);
		}
		String s23 = goodsRows.get(1).get(3).getPrice();
		if (!TextUtils.isEmpty(s23)) {
			d = Double.parseDouble(s23);
			s23 = String.format("%.2f", d);
			tvSalesPrice12.setText(s23);
		}

	}

	/**
	 * Loading tolerates fewer than three banners. onClick reads indexes 0 and 1 directly and
	 * ignores the third banner when it is missing.
	 */
	private void initBuyBanner() {
		// Each index is checked against the size before it is read. A null or empty link leaves
		// that banner's image view as laid out.
		if (buyBanners.size() >= 1) {
			// 设置第一张图片
			if (buyBanners.get(0).getLink() != null
					&& !buyBanners.get(0).getLink().equals("")) {

				ImageLoader.getInstance().displayImage(buyBanners.get(0).getLink(),
						ivTehui1, GloableParams.options);
			}
		}
		if (buyBanners.size() >= 2) {
			// 设置第二张图片
			if (buyBanners.get(1).getLink() != null
					&& !buyBanners.get(1).getLink().equals("")) {
				ImageLoader.getInstance().displayImage(buyBanners.get(1).getLink(),
						ivTehui2, GloableParams.options);
			}
		}
		if (buyBanners.size() >= 3) {
			// 设置第三张图片
			if (buyBanners.get(2).getLink() != null
					&& !buyBanners.get(2).getLink().equals("")) {
				ImageLoader.getInstance().displayImage(buyBanners.get(2).getLink(),
						ivTehui3, GloableParams.options);
			}
		}

	}

	/**
	 * Maps category entries to tiles: 0 to top left, 1 to top right, 2 to the big tile, 3 to
	 * bottom left and 4 to bottom right. onClick reads the same indexes for each id. A null or
	 * empty link skips only that tile's image.
	 */
	private void initCategory() {
		if (catRes.get(0).getLink() != null
				&& !catRes.get(0).getLink().equals("")) {
			ImageLoader.getInstance().displayImage(catRes.get(0).getLink(),
					ivSkinProtection, GloableParams.options);
		}
		if (catRes.get(2).getLink() != null
				&& !catRes.get(2).getLink().equals("")) {
			ImageLoader.getInstance().displayImage(catRes.get(2).getLink(),
					ivCategory5, GloableParams.options);
		}
		if (catRes.get(1).getLink() != null
				&& !catRes.get(1).getLink().equals("")) {
			ImageLoader.getInstance().displayImage(catRes.get(1).getLink(),
					ivMakeup, GloableParams.options);
		}
		if (catRes.get(4).getLink() != null
				&& !catRes.get(4).getLink().equals("")) {
			ImageLoader.getInstance().displayImage(catRes.get(4).getLink(),
					ivCategory4, GloableParams.options);
		}
		if (catRes.get(3).getLink() != null
				&& !catRes.get(3).getLink().equals("")) {
			ImageLoader.getInstance().displayImage(catRes.get(3).getLink(),
					ivCategory3, GloableParams.options);
		}

	}

	/**
	 * With slides, this adds one dot per slide, enables dot 0, and wraps the page adapter in the
	 * infinite-loop adapter before marking the pager ready. Without slides, it only clears
	 * hasBanner, which ends the tick chain at the next ROLL.
	 */
	private void initViewpager() {
		if (mainSlides.size() != 0) {
			rlBanner.setVisibility(View.VISIBLE);
			for (int i = 0; i < mainSlides.size(); i++) {
				View view = new View(this);
				/* 设置点的背景为点的selector */
				view.setBackgroundResource(R.drawable.point_background);
				// These sizes and the margin are raw pixels, not density-independent units, so
				// dots look smaller on denser screens.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						20, 20);
				params.leftMargin = 20;
				view.setLayoutParams(params);

				/* 设置所有的点默认都不可用 */
				view.setEnabled(false);

				/* 把点添加给点的容器 */
				ll_points.addView(view);

			}
			// 让第0个点可用
			ll_points.getChildAt(0).setEnabled(true);

			InfiniteLoopViewPagerAdapter adapter = new InfiniteLoopViewPagerAdapter(
					new MyLoopViewPagerAdatper());
			// The pager receives this activity's handler together with the wrapped adapter.
			mViewPager.setInfinateAdapter(HomeAcitvity.this, myHandler, adapter);

			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			isViewPageReady = true;
		} else {
			// Once cleared, the ROLL handler stops queuing ticks and onResume stops starting them,
			// so a screen with no slides never auto-scrolls.
			hasBanner = false;
		}
	}

	/**
	 * Reset to false by handler message 0, whose code equals RESETQUIT.
	 */
	private boolean mPreparedQuit = false;
	private static final int RESETQUIT = 0;

	/**
	 * Back opens GrouponActivity and finishes this screen before the event goes to the default
	 * handling. Every other key goes straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, GrouponActivity.class);
			this.startActivity(intent);
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Supplies one page per slide to the infinite-loop wrapper. The position passed to
	 * instantiateItem is used directly as an index into mainSlides, so it must lie in 0..size - 1.
	 */
	private class MyLoopViewPagerAdatper extends PagerAdapter {
		@Override
		public int getCount() {
			return mainSlides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys: instantiateItem returns the ImageView it added.
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView mImageView = new ImageView(HomeAcitvity.this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page takes the pager's height as measured when the page is created.
			mImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mViewPager.getHeight()));
			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type is matched by substring, in the order product, gallery, scontent,
					// url. A type containing several of these takes the first match, and a type
					// matching none makes the tap do nothing.
					if (mainSlides.get(position).getType().contains("product")) {

						// 根据img的info可以设置需要传递的参数
						Intent intent = new Intent();

						// Detail screens get the product id through the shared global, not an
						// intent extra.
						GloableParams.product_id = mainSlides.get(position)
								.getInfo();
						intent.setClass(HomeAcitvity.this,
								ProductDetailsActivity.class);
						startActivity(intent);

					} else if (mainSlides.get(position).getType()
							.contains("gallery")) {

						GloableParams.productListIdArg = "cat_id";
						GloableParams.productListId = mainSlides.get(position)
								.getInfo();
						GloableParams.fromWhere = "HomeAcitvity";
						Intent intent = new Intent();
						intent.setClass(HomeAcitvity.this,
								ProductListActivity.class);
						HomeAcitvity.this.startActivity(intent);

					} else if (mainSlides.get(position).getType()
							.contains("scontent")) {
						search(position);
					} else if (mainSlides.get(position).getType()
							.contains("url")) {
						// 根据img的info可以设置需要传递的参数
						Intent intent = new Intent();
						intent.setClass(HomeAcitvity.this,
								InterBrowser.class);
						intent.putExtra("url", mainSlides.get(position)
								.getInfo());
						startActivity(intent);
					}

				}
			});

			// Loads the slide image with the sampled display options. The listener's callbacks are
			// all empty, so load failures only leave the view without an image.
			ImageLoader.getInstance().displayImage(
					mainSlides.get(position).getLink(), mImageView,
					GloableParams.optionsIN_SAMPLE, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			// Adds the page at child index 0 of the container.
			container.addView(mImageView, 0);
			return mImageView;
		}
	}

	/**
	 * Resolves the tapped view to a (type, info) pair from the same list index its image came
	 * from, then dispatches on type. An unmatched id leaves type as "", which matches no branch,
	 * so the tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		String type = "";
		switch (v.getId()) {// 给图片设置监听
		case R.id.iv_top_left:
			type = catRes.get(0).getType();
			info = catRes.get(0).getInfo();
			break;
		case R.id.iv_bottom_left:
			type = catRes.get(3).getType();
			info = catRes.get(3).getInfo();
			Logger.i("info", info);
			break;
		case R.id.iv_top_right:
			type = catRes.get(1).getType();
			info = catRes.get(1).getInfo();
			break;
		case R.id.iv_bottom_right:
			type = catRes.get(4).getType();
			info = catRes.get(4).getInfo();
			break;
		case R.id.iv_big:
			type = catRes.get(2).getType();
			info = catRes.get(2).getInfo();
			break;
		case R.id.iv_tehui_1:
			type = buyBanners.get(0).getType();
			info = buyBanners.get(0).getInfo();
			break;
		case R.id.iv_tehui_2:
			type = buyBanners.get(1).getType();
			info = buyBanners.get(1).getInfo();
			break;
		case R.id.iv_tejian_3:
			// A missing third banner leaves type empty, so the tap falls through every branch
			// without navigating.
			if (buyBanners.size() < 3) {
				break;
			}
			type = buyBanners.get(2).getType();
			info = buyBanners.get(2).getInfo();
			break;
		case R.id.iv_pic_1:
			Logger.i(TAG, "图片一被点击了...");
			type = goodsRows.get(0).get(0).getType();
			info = goodsRows.get(0).get(0).getProduct_id();
			// Goods tiles also publish their image link through the shared global before
			// navigation; banner and category tiles do not touch it.
			GloableParams.image_default_url = goodsRows.get(0).get(0).getLink();
			break;
		case R.id.iv_pic_2:
			info = goodsRows.get(0).get(1).getProduct_id();
			type = goodsRows.get(0).get(1).getType();
			GloableParams.image_default_url = goodsRows.get(0).get(1).getLink();
			break;
		case R.id.iv_pic_3:
			type = goodsRows.get(0).get(2).getType();
			info = goodsRows.get(0).get(2).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(0).get(2).getLink();
			break;
		case R.id.iv_pic_4:
			type = goodsRows.get(0).get(3).getType();
			info = goodsRows.get(0).get(3).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(0).get(3).getLink();
			Logger.i(TAG, goodsRows.get(0).toString());
			break;
		case R.id.iv_pic_5:
			type = goodsRows.get(2).get(0).getType();
			info = goodsRows.get(2).get(0).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(2).get(0).getLink();
			break;
		case R.id.iv_pic_6:
			type = goodsRows.get(2).get(1).getType();
			info = goodsRows.get(2).get(1).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(2).get(1).getLink();
			break;
		case R.id.iv_pic_7:
			type = goodsRows.get(2).get(2).getType();
			info = goodsRows.get(2).get(2).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(2).get(2).getLink();
			break;
		case R.id.iv_pic_8:
			type = goodsRows.get(2).get(3).getType();
			info = goodsRows.get(2).get(3).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(2).get(3).getLink();
			Logger.i(TAG, goodsRows.get(1).toString());
			break;
		case R.id.iv_pic_9:
			type = goodsRows.get(1).get(0).getType();
			info = goodsRows.get(1).get(0).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(1).get(0).getLink();
			break;
		case R.id.iv_pic_10:
			type = goodsRows.get(1).get(1).getType();
			info = goodsRows.get(1).get(1).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(1).get(1).getLink();
			break;
		case R.id.iv_pic_11:
			type = goodsRows.get(1).get(2).getType();
			info = goodsRows.get(1).get(2).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(1).get(2).getLink();
			break;
		case R.id.iv_pic_12:
			type = goodsRows.get(1).get(3).getType();
			info = goodsRows.get(1).get(3).getProduct_id();
			GloableParams.image_default_url = goodsRows.get(1).get(3).getLink();
			Logger.i(TAG, goodsRows.get(2).toString());
			break;
		}
		// Tiles handle only product, gallery and scontent types; unlike slides, a url type does
		// nothing here.
		if (type.contains("product")) {
			Intent intent1 = new Intent();
			GloableParams.product_id = info;

			intent1.setClass(HomeAcitvity.this, ProductDetailsActivity.class);
			startActivity(intent1);
		} else if (type.contains("gallery")) {
			Intent intent1 = new Intent();
			GloableParams.CategoryId = info;
			GloableParams.fromWhere = "HomeAcitvity";
			GloableParams.productListIdArg = "cat_id";
			GloableParams.productListId = GloableParams.CategoryId;
			// The loop does not stop at a match, so the last category with an equal cat_id sets
			// the name. If none matches, cat_name keeps whatever value it held before.
			List<CategoryFirst> cfList = UILApplication.getCfList();
			for (CategoryFirst cf : cfList) {
				if (cf.getCat_id().equals(GloableParams.CategoryId)) {
					GloableParams.cat_name = cf.getCat_name();//把名字拿到
				}
			}
			intent1.setClass(HomeAcitvity.this, ProductListActivity.class);
			HomeAcitvity.this.startActivity(intent1);
		} else {

			if (type.contains("scontent")) {
				// This log reads the current slide, not the tapped tile, and is skipped if there are no
				// slides. The looping pager's item runs far past the slide count, so it is folded back.
				if (mainSlides.size() > 0) {
					Logger.d(TAG,
							mainSlides.get(mViewPager.getCurrentItem() % mainSlides.size()).getInfo());
				}
				final String searchInfo = info;
				new AsyncTask<Void, Void, Void>() {
					private List<Product> homeSearch;

					@Override
					protected Void doInBackground(Void... params) {
						ProductListEngineImpl2 impl2 = new ProductListEngineImpl2();
						// searchInfo is copied from info at tap time, so another click before this
						// task finishes does not change what is searched.
						GloableParams.scontent = "n," + searchInfo;
						homeSearch = impl2.getOrderByScontentProductList(1,
								"buy_w_count desc");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						Intent intent = new Intent(HomeAcitvity.this,
								ProductListActivity.class);
						GloableParams.fromWhere = "HomeAcitvity";
						intent.putParcelableArrayListExtra("searchData",
								(ArrayList<? extends Parcelable>) homeSearch);
						// Writes the query again just before starting the list screen, so the
						// global holds this search's keyword even if another task changed it after
						// doInBackground.
						GloableParams.scontent = "n," + searchInfo;
						startActivity(intent);
					}

				}.execute();
			}

		}
	}

	/**
	 * The constants match ViewPager's own state values 0, 1 and 2, so the switch below can compare
	 * the raw state argument directly.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 空闲
		public static final int SCROLL_STATE_IDLE = 0;
		// 拖动中
		public static final int SCROLL_STATE_DRAGGING = 1;
		// 松手后自动滑动
		public static final int SCROLL_STATE_SETTLING = 2;

		@Override
		public void onPageScrollStateChanged(int state) {

			// Only the DRAGGING-then-IDLE sequence triggers the edge jumps. A normal drag passes
			// through SETTLING, which overwrites lastState, so it causes no jump.
			switch (state) {
			case SCROLL_STATE_IDLE:
				if (lastState == SCROLL_STATE_DRAGGING) {
					// For example, with 4 slides, a drag that ends idle on item 3 jumps to item 0,
					// and one that ends on item 0 jumps to item 4. Both jumps skip the smooth
					// scroll.
					if (mViewPager.getCurrentItem() == mainSlides.size() - 1) {
						mViewPager.setCurrentItem(0);
						Logger.d("msg", "......");
					} else if (mViewPager.getCurrentItem() == 0) {
						mViewPager.setCurrentItem(mainSlides.size());
						Logger.d("msg", "......000");
					}
				}
				break;
			case SCROLL_STATE_DRAGGING:
			case SCROLL_STATE_SETTLING:

				lastState = state; // 记录上一次的滚动状态
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Folds the loop position into a slide index. For example, 5 slides and position 12
			// give dot 2. The listener is attached only when slides exist, so the divisor is never
			// zero.
			int newPosition = position % mainSlides.size();
			ll_points.getChildAt(previousPosition).setEnabled(false);
			ll_points.getChildAt(newPosition).setEnabled(true);
			previousPosition = newPosition;

		}
	}

	/**
	 * Runs on the main thread. ROLL ticks form a self-scheduling chain, and message 0 resets the
	 * quit flag.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROLL:
				if (isViewPageReady) {
					// Advances by one item with smooth scrolling. The wrap-around is left to the
					// loop adapter and the page-change listener.
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
							true);

				}

				// The next tick is queued only while the screen is resumed, isDown is false and
				// slides exist. If any of these fails, the chain ends, and only onResume restarts
				// it.
				if (isRun && !isDown && hasBanner) {// isRun在onResume()中设为true,在onPause()中设为false
					sendEmptyMessageDelayed(ROLL, sleepTime);
				}
				break;

			case 0:
				mPreparedQuit = false;
				break;

			}
		}
	};
	/**
	 * Starts true so the first onResume can start the tick chain before data arrives. Only
	 * initViewpager sets it to false, when the slide list is empty.
	 */
	private boolean hasBanner = true;
}
