/*
 * Runs the app's home screen: a bottom bar of five tabs, each backed by a fragment that is created
 * on first selection and then only hidden or shown inside bottommenu_content. setCurrentTab does
 * every switch: it repaints the tab icons and colours, hides the previously shown fragment and
 * shows the chosen one. The static currentSelect remembers the tab across instances, and onResume
 * restores it unless an incoming "currentTab" extra overrides it. The activity also builds a
 * sliding side menu, listens for cart-count and package broadcasts, and ends the whole app after
 * an update or on a second back press.
 */
package com.solveren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.fragment.CartFrgment;
import com.solveren.fragment.FlashSaleLocalityFragment;
import com.solveren.fragment.MainTabContainerFragment;
import com.solveren.fragment.MineFrgment;
import com.solveren.fragment.SearchGuidFrgment;
import com.solveren.fragment.ShoppingFragment;
import com.solveren.fragment.ShowFrgment;
import com.solveren.util.GloableParams;
import com.solveren.util.LannevexApplication;
import com.solveren.util.ToastUtil;
import com.solveren.util.UpdateManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initMenu; because it is static, it holds the menu of whichever MainActivity last
	 * ran initMenu.
	 */
	public static SlidingMenu slidingMenu;

	/**
	 * Tab index from 0 to 4, as in setCurrentTab; static, so a new MainActivity instance resumes
	 * on the last chosen tab.
	 */
	public static int currentSelect = 0;

	/**
	 * Set by onUserLeaveHint only while tab 0 is selected, and consumed once by the next onResume.
	 */
	private static boolean isLeave = false;

	/**
	 * The fragment shown last; the next setCurrentTab hides it first, so only one tab fragment is
	 * visible at a time.
	 */
	private Fragment preFragment;

	/**
	 * True for 2000 ms after the first back press; a second press inside that window exits.
	 */
	private static Boolean isExit = false;

	/**
	 * Each tab fragment stays null until its tab is first selected, then is kept, so returning to
	 * a tab shows the same instance with its state.
	 */
	public ShoppingFragment shoppingFragment;

	public FlashSaleLocalityFragment flashSaleFragment;
	public ShowFrgment showFragment;

	public CartFrgment cartFragment;

	public MineFrgment mineFragment;

	ImageView shoppingImage;
	ImageView flashSaleImage;
	ImageView showImage;
	ImageView cartImage;
	ImageView mineImage;

	RelativeLayout shoppingLayout;
	RelativeLayout flashSaleLayout;
	RelativeLayout showLayout;
	RelativeLayout cartLayout;
	RelativeLayout mineLayout;

	TextView shoppingTv;
	TextView flashSaleTv;
	TextView showTv;
	TextView cartTv;
	TextView mineTv;

	/**
	 * Fragment管理器类
	 */
	FragmentManager fragManager;

	private TextView cartNumTv;

	UpdateManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The shared activity list is what both exit paths walk to finish every open activity.
		LannevexApplication.activityList.add(this);
		LannevexApplication.getInstance().setCurrentActivity(this);
		// initView must run before initListener, which attaches click handlers to the views it
		// finds; initData sets fragManager, which setCurrentTab needs when onResume runs.
		initView();
		initData();
		initListener();
		initMenu();
		// The update check runs only while GloableParams.isFirst is true; both initUpdate and
		// onDestroy clear it, so later instances skip the check.
		if (GloableParams.isFirst != false)
			initUpdate();

		// Paired with the unregisterReceiver call in onDestroy.
		registerBoradcastReceiver();
	}

	private void initUpdate() {
		manager = new UpdateManager(MainActivity.this);
		manager.checkUpdate();
		GloableParams.isFirst = false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (currentSelect == 0 && !isLeave) {
			isLeave = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Another screen can force a tab through this extra. Removing it means the next resume
		// falls back to currentSelect. For example, returning from the favourites screen with
		// currentTab=0 opens tab 0, and a later resume keeps whatever tab the user picked since.
		if (getIntent().hasExtra("currentTab")) {
			this.setCurrentTab(getIntent().getIntExtra("currentTab", 0));
			getIntent().removeExtra("currentTab");
		} else {
			this.setCurrentTab(currentSelect);
		}

		// 如果软件版本升级后，退出程序
		if (UpdateManager.isUpdate) {
			// Finishes this activity, then every other unfinished one in the shared list, and
			// finally ends the process. A package added, removed or replaced broadcast clears
			// isUpdate, which stops this path.
			finish();
			if (LannevexApplication.activityList != null
					&& LannevexApplication.activityList.size() > 0) {
				for (Activity activity : LannevexApplication.activityList) {
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
				}
			}
			System.exit(0);
		}

		// Posting message 1 rather than switching inline makes the handler switch to tab 1 and
		// open the side menu after onResume has returned.
		if (getIntent().hasExtra("onSearchBack")) {
			handler.sendEmptyMessage(1);
			getIntent().removeExtra("onSearchBack");
		}
		// On tab 0, isBackground is true only for the first resume after the user left the app
		// from that tab. For example, leaving from tab 0 sets isLeave; the next resume sets
		// isBackground true and clears isLeave, and any resume after that sets it false.
		if (currentSelect == 0) {
			if (isLeave) {
				isLeave = false;
				GloableParams.isBackground = true;
			} else {
				GloableParams.isBackground = false;
			}
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		shoppingLayout = (RelativeLayout) this.findViewById(R.id.shopping_rl);
		flashSaleLayout = (RelativeLayout) this
				.findViewById(R.id.flash_sale_rl);
		showLayout = (RelativeLayout) this.findViewById(R.id.show_rl);
		cartLayout = (RelativeLayout) this.findViewById(R.id.cart_rl);
		mineLayout = (RelativeLayout) this.findViewById(R.id.mine_rl);

		shoppingImage = (ImageView) this.findViewById(R.id.shopping_icon);
		flashSaleImage = (ImageView) this.findViewById(R.id.flash_sale_icon);
		showImage = (ImageView) this.findViewById(R.id.show_icon);
		cartImage = (ImageView) this.findViewById(R.id.cart_icon);
		mineImage = (ImageView) this.findViewById(R.id.mine_icon);

		shoppingTv = (TextView) this.findViewById(R.id.shopping_tv);
		flashSaleTv = (TextView) this.findViewById(R.id.flash_sale_tv);
		showTv = (TextView) this.findViewById(R.id.show_tv);
		cartTv = (TextView) this.findViewById(R.id.cart_tv);
		mineTv = (TextView) this.findViewById(R.id.mine_tv);

		// The cart badge; only the broadcast receiver below changes its text and visibility.
		cartNumTv = (TextView) this.findViewById(R.id.tv_num_bottom_activity);
	}

	/**
	 * 初始化各种事件
	 */
	protected void initListener() {
		shoppingLayout.setOnClickListener(this);
		flashSaleLayout.setOnClickListener(this);
		showLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Must be set before the first setCurrentTab call.
		fragManager = getSupportFragmentManager();
	}

	/**
	 * 底部菜单点击事件
	 * 
	 * @param select
	 */
	public void setCurrentTab(int select) {
		// Order matters here: all tabs are painted unselected, the previous fragment is hidden,
		// one tab is highlighted, then its fragment is added or shown, all in one transaction.
		// Re-selecting the current tab hides and shows the same fragment, so it stays visible. A
		// value outside 0 to 4 only hides the previous fragment and leaves no tab highlighted.
		currentSelect = select;
		clearSelections();
		FragmentTransaction transaction = fragManager.beginTransaction();
		if (preFragment != null) {
			transaction.hide(preFragment);
		}
		// Runs after clearSelections, so exactly one tab ends up highlighted.
		this.setTabSelected(select);
		switch (select) {
		case 0:
			if (flashSaleFragment == null) {
				flashSaleFragment = new FlashSaleLocalityFragment();
				// A fragment is added only once; after that the else branch just shows it again.
				transaction.add(R.id.bottommenu_content, flashSaleFragment);
			} else {
				transaction.show(flashSaleFragment);
			}
			preFragment = flashSaleFragment;
			break;
		case 1:
			if (shoppingFragment == null) {
				shoppingFragment = new ShoppingFragment();
				transaction.add(R.id.bottommenu_content, shoppingFragment);
			} else {
				transaction.show(shoppingFragment);
			}
			preFragment = shoppingFragment;
			break;
		case 2:
			if (showFragment == null) {
				showFragment = new ShowFrgment();
				transaction.add(R.id.bottommenu_content, showFragment);
			} else {
				transaction.show(showFragment);
			}
			preFragment = showFragment;
			break;
		case 3:
			if (cartFragment == null) {
				cartFragment = new CartFrgment();
				transaction.add(R.id.bottommenu_content, cartFragment);
			} else {
				transaction.show(cartFragment);
			}

			preFragment = cartFragment;
			break;
		case 4:
			if (mineFragment == null) {
				mineFragment = new MineFrgment();
				transaction.add(R.id.bottommenu_content, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			preFragment = mineFragment;
			break;
		}
		// Allowing state loss lets a switch that arrives after the state was saved, such as one
		// from the broadcast receiver, commit instead of throwing; such a change may not survive a
		// restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 设置选中菜单
	 * 
	 * @param index
	 */
	private void setTabSelected(int index) {
		// Index mapping, shared with onClick and setCurrentTab: 0 flash sale, 1 shopping, 2 show,
		// 3 cart, 4 mine.
		switch (index) {
		case 0:
			flashSaleImage.setImageResource(R.drawable.main_icon_buying_click);
			flashSaleTv.setTextColor(getResources().getColor(
					R.color.title_bg_color));
			break;
		case 1:
			shoppingImage.setImageResource(R.drawable.main_icon_home_click);
			shoppingTv.setTextColor(getResources().getColor(
					R.color.title_bg_color));
			break;
		case 2:
			showImage.setImageResource(R.drawable.main_icon_tome);
			showTv.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 3:
			cartImage.setImageResource(R.drawable.main_icon_shoping_click);
			cartTv.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 4:
			mineImage.setImageResource(R.drawable.main_icon_my_click);
			mineTv.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		}
	}

	/**
	 * 更新菜单图标，设置为未选中状态
	 */
	private void clearSelections() {
		// Resets all five tabs to their unselected icon and color_999999; setTabSelected then
		// repaints the chosen one.
		shoppingImage.setImageResource(R.drawable.main_icon_home);

		shoppingTv.setTextColor(getResources().getColor(R.color.color_999999));

		flashSaleImage.setImageResource(R.drawable.main_icon_buying);

		flashSaleTv.setTextColor(getResources().getColor(R.color.color_999999));

		showImage.setImageResource(R.drawable.main_icon_tome_click);
		showTv.setTextColor(getResources().getColor(R.color.color_999999));

		cartImage.setImageResource(R.drawable.main_icon_shoping);
		cartTv.setTextColor(getResources().getColor(R.color.color_999999));

		mineImage.setImageResource(R.drawable.main_icon_my);
		mineTv.setTextColor(getResources().getColor(R.color.color_999999));
	}

	/**
	 * 隐藏所有的Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (shoppingFragment != null)
			transaction.hide(shoppingFragment);
		if (flashSaleFragment != null)
			transaction.hide(flashSaleFragment);
		if (showFragment != null)
			transaction.hide(showFragment);
		if (cartFragment != null)
			transaction.hide(cartFragment);
		if (mineFragment != null)
			transaction.hide(mineFragment);
	}

	@Override
	public void onClick(View v) {
		// Flash sale is tab 0 even though the shopping layout is set up first; these indexes must
		// match the switch in setCurrentTab.
		switch (v.getId()) {
		case R.id.flash_sale_rl:
			this.setCurrentTab(0);
			break;
		case R.id.shopping_rl:
			this.setCurrentTab(1);
			break;
		case R.id.show_rl:
			this.setCurrentTab(2);
			break;
		case R.id.cart_rl:
			this.setCurrentTab(3);
			break;
		case R.id.mine_rl:
			this.setCurrentTab(4);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isFirst keeps a recreated MainActivity from running the update check again.
		GloableParams.isFirst = false;
		this.unregisterReceiver(mBroadcastReceiver);
	}

	private void initMenu() {
		// The behind view must be set before the menu is configured. One transaction puts
		// SearchGuidFrgment in the menu and MainTabContainerFragment in the container.
		setBehindContentView(R.layout.activity_main_menu_container);
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(1);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setTouchModeAbove(2);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		SearchGuidFrgment searchGuidFragment = new SearchGuidFrgment();
		fragmentTransaction.add(R.id.menu, searchGuidFragment);

		MainTabContainerFragment mainTabFragment = new MainTabContainerFragment();
		fragmentTransaction.add(R.id.container, mainTabFragment);

		fragmentTransaction.commit();
	}

	/**
	 * Passes the value straight to the static menu; initMenu must have run first.
	 */
	public void setSlidingMenuMode(int touchmode) {
		slidingMenu.setTouchModeAbove(touchmode);
	}

	/**
	 * Package broadcasts carry a package: data URI, so they match only a filter that declares the
	 * "package" scheme. That is why they get a separate filter from the plain cart action, with
	 * both delivered to the same receiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.solveren.fragment.CartFrgment");
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		registerReceiver(mBroadcastReceiver, packageFilter);
	}

	/**
	 * 广播接受者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A cart action carrying "cartNum" updates the badge, and one without it switches to
			// tab 0. Any of the three package actions clears UpdateManager.isUpdate.
			final String action = intent.getAction();
			if (action.equals("com.solveren.fragment.CartFrgment")) {
				if (intent.hasExtra("cartNum")) {
					// For example, cartNum 3 shows "3", while 0 sets the text "0" but makes the
					// badge invisible. INVISIBLE still keeps the badge's layout space.
					int cartNumStr = intent.getIntExtra("cartNum", 0);
					cartNumTv.setText(cartNumStr + "");
					if (cartNumStr > 0) {
						cartNumTv.setVisibility(View.VISIBLE);
					} else {
						cartNumTv.setVisibility(View.INVISIBLE);
					}

				} else
					setCurrentTab(0);
			}
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				UpdateManager.isUpdate = false;
			}
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				UpdateManager.isUpdate = false;
			}
			if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				UpdateManager.isUpdate = false;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are routed to exitBy2Click; the method returns false for every key and
		// never calls the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/***
	 * 点击两次退出程序
	 */
	private void exitBy2Click() {
		// The first press arms isExit and starts a new Timer that clears it after 2000 ms. For
		// example, presses at 0 s and 1.5 s exit the app, while presses at 0 s and 2.5 s only show
		// the toast twice.
		if (isExit == false) {
			isExit = true;
			ToastUtil.show("再按一次退出程序");
			java.util.Timer tExit = new java.util.Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Same exit sequence as the update path in onResume: finish this activity, finish
			// every other listed one, then end the process.
			finish();
			if (LannevexApplication.activityList != null
					&& LannevexApplication.activityList.size() > 0) {
				for (Activity activity : LannevexApplication.activityList) {
					if (activity != null && !activity.isFinishing()) {
						GloableParams.isFirst = false;
						activity.finish();
					}
				}
			}
			System.exit(0);
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	/**
	 * Bound to the thread that creates the activity. Only what == 1, posted by onResume for
	 * "onSearchBack", is handled, and every other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setCurrentTab(1);
				// Needs slidingMenu from initMenu, which onCreate runs before any resume.
				slidingMenu.showMenu();
				break;
			}
		}
	};
}
