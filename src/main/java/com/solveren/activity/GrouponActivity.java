/*
 * Shows a group-buy screen: a tab strip over a pager holding one product list per category, a
 * looping banner above it that scrolls by itself, and a bottom sheet for picking a specification
 * before adding an item to the cart. onCreate finds the views, then starts a background load of
 * banner slides and categories. That task's onPostExecute builds one ListView per category, fills
 * the banner and refreshes the pager and tab strip. One Handler drives both the banner's timed
 * roll and the reset of the double-back exit flag; onResume starts the roll and onPause removes
 * every pending message. handleAddCart either adds a single-specification item at once or opens
 * the sheet, keeping the chosen specification in specValue.
 */
package com.solveren.activity;

import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.myadapter.IndicatorAdapter;
import com.lannevex.myadapter.SpecAdapter;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.ScrollToTopView;
import com.lannevex.view.manager.BottomManager;
import com.lannevex.view.manager.GrouponListviewController;
import com.lannevex.view.manager.InfiniteLoopViewPager;
import com.lannevex.view.manager.InfiniteLoopViewPagerAdapter;
import com.solveren.R;
import com.solveren.bean.Group;
import com.solveren.bean.GrouponCategory;
import com.solveren.bean.Product;
import com.solveren.bean.Slide;
import com.solveren.bean.Specification;
import com.solveren.engine.impl.CartAddEngineImpl;
import com.solveren.engine.impl.GrouponImpl;
import com.solveren.engine.impl.ProductListEngineImpl2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GrouponActivity extends BaseActivity {

	/** 商品列表填充到列表中 */
	public ViewPager vpGroupons;

	/** 团购导航view */
	private TabPageIndicator tiCategory;

	/** 自定义ViewPager */
	private InfiniteLoopViewPager mViewPager;

	/** Banner布局 */
	private RelativeLayout rlBanner;

	/** 显示大小点的布局 */
	private LinearLayout llPoints;

	/** 搜索输入框 */
	private RelativeLayout rlSearch;
	
	/**
	 * Add-to-cart button inside the sheet; handleAddCart replaces its click listener on each
	 * multi-specification call, so it always acts on the most recent group.
	 */
	private RelativeLayout rlAddCart;

	/**
	 * One progress bar shared by the initial load, add-to-cart and every category list controller.
	 */
	private ProgressBar progressBar;

	/**
	 * Main content root; popupOut shrinks it and gives it a 10 px margin, and popupIn restores
	 * both.
	 */
	private RelativeLayout rlBase;

	/**
	 * Bottom sheet holding the specification list; it is visible only while isPopup is true.
	 */
	private LinearLayout llPopup;
	
	/**
	 * Overlay shown behind the sheet; tapping it closes the sheet.
	 */
	private View vShade;
	
	/**
	 * Specification list inside the sheet; handleAddCart sets its adapter, height and item
	 * listener on each call.
	 */
	private ListView lvPopup;

	/**
	 * 团购导航文字栏适配器
	 */
	private IndicatorAdapter tabPageAdapter;

	/**
	 * 团购Impl
	 */
	private GrouponImpl grouponImpl;

	/**
	 * Filled on the background thread in loadInfo and read by the banner adapter, the page
	 * listener and search; getCount treats null as zero slides.
	 */
	private ArrayList<Slide> mainSlides;

	/**
	 * The same list instance is handed to IndicatorAdapter in setupView, so the addAll in loadInfo
	 * followed by notifyDataSetChanged updates the tabs without building a new adapter.
	 */
	private ArrayList<GrouponCategory> categories = new ArrayList<GrouponCategory>();
	/**
	 * Raw category list returned by the engine, copied into categories.
	 */
	ArrayList<GrouponCategory> categoriesTemp;

	/**
	 * 是否有广告栏条
	 */
	private boolean hasBanner = true;

	/** 广告栏滚动消息 */
	private static final int ROLL = 99;

	/**
	 * True during the 3 seconds after the first back press; a second press in that window exits.
	 */
	private boolean mPreparedQuit = false;
	// 表示广告栏资源是否准备完毕,准备完毕后广告栏开始滚动
	private boolean isBannerReady = false;

	/**
	 * Handler message that clears mPreparedQuit.
	 */
	private static final int RESETQUIT = 0;

	/**
	 * Delay in milliseconds between banner steps, also used as the first delay posted in onResume.
	 */
	private int sleepTime = 3000;

	/**
	 * Last non-idle scroll state seen by the banner listener, so the idle case can tell whether a
	 * drag came before it.
	 */
	private int lastState;

	/**
	 * Index of the dot in llPoints that is currently enabled.
	 */
	private int previousPosition = 0;

	private LayoutInflater inflater;

	/**
	 * Parallel lists: index i in both belongs to category i; views feed the pager adapter and
	 * listViews let the scroll-to-top control follow the selected tab.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<ListView> listViews = new ArrayList<ListView>();
	
	private int screenWidth;
	private int screenHeight;
	
	private ScrollToTopView scrollToTopView;
	
	/**
	 * Name of the chosen specification; empty means nothing is chosen yet, which blocks the add
	 * button, and popupIn resets it.
	 */
	private String specValue;
	
	/**
	 * True while the sheet is shown, so the back key closes the sheet instead of starting the exit
	 * sequence.
	 */
	private boolean isPopup = false;

	/**
	 * 处理退出状态重置和广告栏自动滚动
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESETQUIT:
				mPreparedQuit = false;
				break;
			case ROLL:
				// A ROLL can arrive before initBanner has set the adapter, so the pager only
				// advances once the banner is ready.
				if (isBannerReady) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				}
				// The message re-posts itself only while the screen is resumed, not being touched
				// and has slides; once any of these fails the chain stops until onResume posts
				// again. With sleepTime 3000 the banner moves one page every 3 s.
				if (isRun && !isDown && hasBanner) {
					sendEmptyMessageDelayed(ROLL, sleepTime);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView or the framework rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen size is kept for the scale pivot in the sheet animations and for capping long
		// specification lists at half the screen height.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_groupon);
		inflater = LayoutInflater.from(this);

		// The update check runs once per process; clearing the flag stops later creations from
		// repeating it.
		if (UILApplication.isFirstOpen) {
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateOnlyWifi(false);// 设置非wifi网络也能下载
			UILApplication.isFirstOpen = false;
		}
		// setupView must run first because loadInfo's onPostExecute and the listeners use the
		// views it finds.
		setupView();
		loadInfo();
		addListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isRun is set before the ROLL is posted so the handler's re-post check passes.
		isRun = true;
		BottomManager instance = BottomManager.getInstance();
		instance.init(this);
		instance.initBottom(5);
		
		
		// hasBanner stays true until initBanner finds no slides, so a resume before loading ends
		// still posts ROLL; the handler skips the page change until isBannerReady is set.
		if (hasBanner) {
			myHandler.sendEmptyMessageDelayed(ROLL, sleepTime);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
		// Clears both pending ROLL and RESETQUIT messages.
		myHandler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Memory cache is cleared and loading stopped on both stop and destroy.
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled.
		boolean base = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open sheet takes priority: back only closes it.
			if (isPopup) {
				popupIn();
				return base;
			}
			// The first press shows a hint and schedules RESETQUIT after 3000 ms; a second press
			// before then finishes every activity the application tracks and ends the process.
			if (!mPreparedQuit) {
				Toast.makeText(this, "再按一次返回退出!", Toast.LENGTH_SHORT).show();
				mPreparedQuit = true;
				myHandler.sendEmptyMessageDelayed(RESETQUIT, 3000);
			} else {
				UILApplication application = (UILApplication) getApplication();
				for (Activity activity : application.getActivitys()) {
					activity.finish();
				}
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			base = super.onKeyDown(keyCode, event);
		}
		return base;
	}

	private void setupView() {
		
		scrollToTopView = (ScrollToTopView) findViewById(R.id.st_activity_groupon);
		vpGroupons = (ViewPager) findViewById(R.id.vp_activity_groupon);
		tiCategory = (TabPageIndicator) findViewById(R.id.ti_category_activity_groupon);
		mViewPager = (InfiniteLoopViewPager) findViewById(R.id.vp_banner_activity_groupon);
		rlBanner = (RelativeLayout) findViewById(R.id.rl_banner_activity_groupon);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search_activity_groupon);
		llPoints = (LinearLayout) findViewById(R.id.ll_points_activity_groupon);
		progressBar = (ProgressBar) findViewById(R.id.pb_activity_groupon);
		rlBase = (RelativeLayout) findViewById(R.id.rl_base_activity_groupon);
		llPopup = (LinearLayout) findViewById(R.id.ll_popup_activity_groupon);
		rlAddCart = (RelativeLayout) findViewById(R.id.rl_add_cart_activity_groupon);
		vShade = findViewById(R.id.v_shade_activity_groupon);
		lvPopup = (ListView) findViewById(R.id.lv_popup_activity_groupon);

		// Keeps one category page on each side of the current one alive.
		vpGroupons.setOffscreenPageLimit(1);
		// The adapter starts over empty lists; loadInfo fills them and then calls updateViewpager.
		tabPageAdapter = new IndicatorAdapter(views, categories);
		vpGroupons.setAdapter(tabPageAdapter);
		tiCategory.setViewPager(vpGroupons);
	}

	private void addListener() {
		rlSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrouponActivity.this,
						HomeSearchActivity.class);
				// The origin is stored globally before the search screen starts.
				GloableParams.fromWhere = "GrouponActivity";
				startActivity(intent);

			}
		});

		tiCategory.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page position matches the listViews index because pages and lists are added in
				// the same category order.
				scrollToTopView.setListView(listViews.get(position));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		vShade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the shade closes the sheet, the same as the back key.
				popupIn();
				
			}
		});
	}

	private void loadInfo() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			protected Void doInBackground(Void... arg0) {

				// Both network calls run off the main thread; results are left in fields for
				// onPostExecute.
				grouponImpl = new GrouponImpl();
				mainSlides = grouponImpl.getBannerInfo();
				categoriesTemp = grouponImpl.getCategories();
				categories.addAll(categoriesTemp);

				return null;
			}
			
			

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Each category gets its own inflated list and a controller that is given the
				// category id, this activity and the shared progress bar.
				for (int i = 0; i < categories.size(); i++) {
					GrouponCategory grouponCategory = categories.get(i);
					View view = inflater.inflate(R.layout.listview_groupon, null);
					ListView listView = (ListView) view.findViewById(R.id.lv_groupon);
					GrouponListviewController grouponListviewController = new GrouponListviewController(
							listView, grouponCategory.getId(), GrouponActivity.this,progressBar);
					grouponListviewController.initListview();
					views.add(view);
					listViews.add(listView);
					
				}

				// The banner is built before the pager is refreshed; both run on the main thread
				// after loading.
				initBanner();
				updateViewpager();
			}

		}.execute();
	}

	/***
	 * 更新ViewPager及其指示器
	 */
	private void updateViewpager() {
		// With no categories there is no list to attach to scroll-to-top, but the adapters are
		// still notified.
		if(listViews.size() > 0){
			scrollToTopView.setListView(listViews.get(0));
		}
		tabPageAdapter.notifyDataSetChanged();
		tiCategory.notifyDataSetChanged();

	}

	/**
	 * 展示Banner
	 */
	private void initBanner() {
		// One 20 x 20 px dot with a 20 px left margin is added per slide, all disabled, then the
		// first one is enabled to mark slide 0.
		if (mainSlides.size() != 0) {
			rlBanner.setVisibility(View.VISIBLE);
			for (int i = 0; i < mainSlides.size(); i++) {
				View point = new View(this);
				// 设置点的背景
				point.setBackgroundResource(R.drawable.point_background);
				// 所有点不可用
				point.setEnabled(false);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
				layoutParams.leftMargin = 20;
				point.setLayoutParams(layoutParams);
				llPoints.addView(point); // 将点添加到llPoints中
			}
			// 此处的getChildAt()方法得到的是在llPoints中添加的view也就是这里的point
			llPoints.getChildAt(0).setEnabled(true);

			// 通过导入的InfiniteLoopViewPagerAdapter和原先写的adapter构造自己的adapter
			InfiniteLoopViewPagerAdapter adaper = new InfiniteLoopViewPagerAdapter(
					new MyLoopViewPagerAdatper());
			// 为ViewPager设置adapter
			mViewPager.setInfinateAdapter(this, myHandler, adaper);
			// Selecting pages moves the enabled dot and wraps the position at either end after a
			// drag.
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Banner准备完毕
			isBannerReady = true;
		} else {
			// With no slides, hasBanner becomes false, which stops ROLL scheduling in the handler
			// and in onResume.
			hasBanner = false;
		}

	}

	/**
	 * Handles three cases from the group's specifications: more than one opens the selection
	 * sheet, exactly one adds at once if it is in stock, and null or empty does nothing.
	 */
	public void handleAddCart(final Group group) {
		final CartAddEngineImpl addEngineImpl = new CartAddEngineImpl();
		
		final ArrayList<Specification> specifications = group.getSpecifications();
		if (specifications != null
				&& specifications.size() > 1) {
			// More than six specifications cap the list at half the screen height, e.g. 960 px on
			// a 1920 px tall screen; six or fewer wrap their content.
			if(specifications.size() > 6){
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						screenHeight / 2);
				lvPopup.setLayoutParams(layoutParam);
			} else {
				lvPopup.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			final SpecAdapter specAdapter = new SpecAdapter(this,
					specifications);
			lvPopup.setAdapter(specAdapter);

			popupOut();

			// Stock is parsed as an integer and only a positive count selects the row: it sets the
			// global product id and the engine's ids, highlights the row through currentId and
			// records specValue. Zero or less shows an out-of-stock toast and leaves any earlier
			// choice in place.
			lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String store = specifications.get(
							position).getStore();
					if (Integer.parseInt(store) > 0) {
						GloableParams.product_id = specifications
								.get(position).getProductId();
						addEngineImpl.goodsId = group.getGoodsId();
						addEngineImpl.productId = specifications
								.get(position).getProductId();
						specAdapter.currentId = specifications
								.get(position).getProductId();
						specAdapter.notifyDataSetChanged();
						specValue = specifications.get(position).getSpcName();
					} else {
						Toast.makeText(getApplicationContext(),
								"亲,产品库存不足!", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			rlAddCart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Adding requires a chosen specification; after the add starts, popupIn closes
					// the sheet and clears the choice.
					if(TextUtils.isEmpty(specValue)){
						
						ToastUtils.show("请选择一个规格！");
						
					}else{
						addToCart(addEngineImpl);
						popupIn();
					}
				}
			});
		} else if (specifications != null
				&& specifications.size() == 1) {
			// With a single specification the product id comes from the group itself, not from the
			// specification.
			String store = specifications.get(0).getStore();
			if (Integer.parseInt(store) > 0) {
				addEngineImpl.goodsId = group.getGoodsId();
				addEngineImpl.productId = group.getProductId();
				
				addToCart(addEngineImpl);
			} else {
				Toast.makeText(getApplicationContext(), "亲,产品库存不足!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs the cart request in the background; only the exact status "success" refreshes the cart
	 * count and shows the success toast, and any other result, including null, shows the failure
	 * toast.
	 */
	private void addToCart(final CartAddEngineImpl addEngineImpl) {
		new AsyncTask<Void, Void, Void>() {

			String status = "";

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			};

			protected Void doInBackground(Void... arg0) {
				status = addEngineImpl.addCart();
				return null;
			};

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressBar.setVisibility(View.GONE);
				if ("success".equals(status)) {
					BottomManager bottomManager = BottomManager.getInstance();
					bottomManager.handleCartNum();
					Toast.makeText(GrouponActivity.this, "亲,您添加了一件商品哦!",
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(GrouponActivity.this, "添加商品失败,请稍后重试!",
							Toast.LENGTH_SHORT).show();
				}
			};

		}.execute();
	}
	
	/**
	 * 弹出规格选择框
	 */
	private void popupOut() {

		// Slides the sheet up from 400 px below over 300 ms, scales the content to 98% around the
		// screen center, shows the shade and gives the content a 10 px margin.
		isPopup = true;
		llPopup.setVisibility(View.VISIBLE);
		// popup动画
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				400, 0);
		translateAnimation.setDuration(300);
		llPopup.startAnimation(translateAnimation);

		// base动画
		ScaleAnimation animation = new ScaleAnimation(1f, 0.98f, 1f, 0.98f,
				screenWidth / 2, screenHeight / 2);
		animation.setDuration(300);
		rlBase.startAnimation(animation);
		
		vShade.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(10, 10, 10, 10);
		rlBase.setLayoutParams(layoutParams1);
	}

	/**
	 * 隐藏规格选择框
	 */
	private void popupIn() {

		isPopup = false;
		// Clearing the choice here means every new opening of the sheet needs a fresh selection.
		specValue = "";
		vShade.setVisibility(View.GONE);
		llPopup.setVisibility(View.GONE);
		// popup动画
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				400);
		translateAnimation.setDuration(300);
		llPopup.startAnimation(translateAnimation);

		// base动画
		ScaleAnimation animation = new ScaleAnimation(0.98f, 1f, 0.98f, 1f,
				screenWidth / 2, screenHeight / 2);
		animation.setDuration(300);
		rlBase.startAnimation(animation);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(0, 0, 0, 0);
		rlBase.setLayoutParams(layoutParams1);
	}

	/**
	 * 定义一个广告栏需要的adapter
	 * 
	 */
	private class MyLoopViewPagerAdatper extends PagerAdapter {
		@Override
		public int getCount() {
			// Reports zero pages until the slides have been loaded.
			return mainSlides == null ? 0 : mainSlides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each banner page is a full-width ImageView as tall as the banner pager at the time
			// it is created.
			final ImageView mImageView = new ImageView(GrouponActivity.this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mViewPager.getHeight()));

			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("getType", mainSlides.get(position).getType());
					// The slide type is matched by substring in the order product, gallery,
					// scontent, url, himebox, and the first match wins; a type matching none does
					// nothing on tap.
					if (mainSlides.get(position).getType().contains("product")) {
						// 商品详情页
						final Intent intent = new Intent();
						// The product detail screen receives its id through the global field, not
						// the intent.
						GloableParams.product_id = mainSlides.get(position)
								.getInfo();

						intent.setClass(GrouponActivity.this,
								ProductDetailsActivity.class);
						startActivity(intent);

					} else if (mainSlides.get(position).getType()
							.contains("gallery")) {
						// 产品列表
						GloableParams.productListIdArg = "cat_id";
						// The product list is opened by category, with the slide's info used as
						// the category id.
						GloableParams.productListId = mainSlides.get(position)
								.getInfo();
						GloableParams.fromWhere = "GrouponActivity";

						final Intent intent = new Intent();
						intent.setClass(GrouponActivity.this,
								ProductListActivity.class);
						startActivity(intent);

					} else if (mainSlides.get(position).getType()
							.contains("scontent")) {
						// 根据关键字搜索
						search(position);

					} else if (mainSlides.get(position).getType()
							.contains("url")) {
						// The slide's info is passed as the address to open in the in-app browser.
						final Intent intent = new Intent();
						intent.setClass(GrouponActivity.this,
								InterBrowser.class);
						intent.putExtra("url", mainSlides.get(position)
								.getInfo());
						startActivity(intent);

					} else if (mainSlides.get(position).getType()
							.contains("himebox")) {
						startActivity(new Intent(GrouponActivity.this,
								GiftBoxActivity.class));
					}

				}
			});
			
			
			
			// On a successful load the banner container is resized to 7/33 of the screen height,
			// e.g. 1920 * 7 / 33 = 407 px with integer division; the resize is posted to the pager
			// so it runs on the UI thread.
			ImageLoader.getInstance().displayImage(mainSlides.get(position).getLink(), mImageView, GloableParams.optionsIN_SAMPLE,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							mViewPager.post(new Runnable() {

								@Override
								public void run() {
									rlBanner.setLayoutParams(new AbsListView.LayoutParams(
											AbsListView.LayoutParams.MATCH_PARENT,
											getDeviceDisplay().heightPixels * 7 / 33));
								}

							});
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			

			// Inserted at index 0 and returned as the key that isViewFromObject and destroyItem
			// compare against.
			container.addView(mImageView, 0);
			return mImageView;

		}

	}

	/**
	 * 定义一个处理滚动事件的监听器
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Same values as the ViewPager scroll states; the switch below uses both these names and
		 * the bare numbers.
		 */
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_DRAGGING = 1;
		public static final int SCROLL_STATE_SETTLING = 2;

		/**
		 * 滚动状态改变时触发：0（SCROLL_STATE_IDLE）、1（SCROLL_STATE_DRAGGING）、2（SCROLL_STATE_SETTLING）
		 * 
		 * 拖动结束回到空闲状态时，若处于首尾位置则跳转以实现循环滚动
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// 记录拖动或滚动中的状态
			case SCROLL_STATE_DRAGGING:
			case 2:
				lastState = state;
				break;
			case 0:
				// Wrapping happens only when idle follows a drag. With 4 slides, stopping at index
				// 3 jumps to 0, and stopping at 0 jumps to 4.
				if (lastState == 1) { // DRAGGING
					if (mViewPager.getCurrentItem() == mainSlides.size() - 1) { // 滚到最后一页的最后一图了
						mViewPager.setCurrentItem(0);
					} else if (mViewPager.getCurrentItem() == 0) { // 滚到最开始的图，跳到真正的最后一页的最后一图
						mViewPager.setCurrentItem(mainSlides.size());
					}
				}
				break;
			}
		}

		// 页面被选中时触发，更新指示点
		@Override
		public void onPageSelected(int position) {
			// Maps the pager position onto a slide index, e.g. position 5 with 4 slides lights dot
			// 1.
			int realCurrentItem = position % mainSlides.size();
			// 将上一个点（指示物）设置为false（不可用）
			llPoints.getChildAt(previousPosition).setEnabled(false);
			// 将当前点（指示物）设置为true（可用）
			llPoints.getChildAt(realCurrentItem).setEnabled(true);

			// Remembered so the next selection can turn this dot off again.
			previousPosition = realCurrentItem;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

	}

	/**
	 * 根据一个关键字搜索
	 */
	private void search(final int position) {
		new AsyncTask<Void, Void, Void>() {
			private List<Product> homeSearch;

			@Override
			protected Void doInBackground(Void... params) {
				ProductListEngineImpl2 mainFragmentEngineImpl = new ProductListEngineImpl2();
				// The search keyword is written to a global as "n," followed by the slide's info
				// before the query runs.
				GloableParams.scontent = "n,"
						+ mainSlides.get(position).getInfo();
				// Fetches page 1 of the matching products, ordered by the given sort string.
				homeSearch = mainFragmentEngineImpl.getOrderByScontentProductList(1, "buy_w_count desc");

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				Intent intent = new Intent(GrouponActivity.this,
						ProductListActivity.class);
				GloableParams.fromWhere = "GrouponActivity";
				// The fetched products go to the list screen as the "searchData" extra, with the
				// origin set just before.
				intent.putParcelableArrayListExtra("searchData",
						(ArrayList<? extends Parcelable>) homeSearch);
				startActivity(intent);

			}

		}.execute();
	}

}
