/*
 * Drives the bottom navigation bar of whichever activity last called init: it looks up the six
 * tabs' icons, labels and click containers and listens for clicks on the containers. initBottom
 * resets every tab to grey and highlights one by number, and each call also starts a background
 * refresh of the cart badge. A tab click starts the target activity and finishes the current one
 * unless that screen is already showing. The cart tab first checks the network and loads the cart
 * on a background thread, guarded by GloableParams.isFirstCart, and the user tab sends the user to
 * login when no nick is set. init must run before initBottom or any click, since every view field
 * is null until then.
 */
package com.lannevex.view.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.solveren.R;
import com.solveren.activity.BrandFlashSaleActivity;
import com.solveren.activity.CartCompleteEditActivity;
import com.solveren.activity.CartEmptyActivity;
import com.solveren.activity.CategoryFirstActivity;
import com.solveren.activity.CategorySecondActivity;
import com.solveren.activity.GrouponActivity;
import com.solveren.activity.HomeAcitvity;
import com.solveren.activity.ProductListActivity;
import com.solveren.activity.UserActivity;
import com.solveren.engine.impl.CartCheckEngineImpl;
import com.solveren.taobao.LoginActivity;

import java.util.ArrayList;

/**
 * 首页底部manger
 */
public class BottomManager implements View.OnClickListener {

	private static final String TAG = "BottomManager";

	/**
	 * Created eagerly, one instance for the whole process; its view fields point into the activity
	 * passed to the latest init.
	 */
	private static BottomManager bottomManager = new BottomManager();

	private BottomManager() {
	}

	public static BottomManager getInstance() {
		return bottomManager;
	}

	/**
	 * Replaced on each init; clicks start activities from it and finish it.
	 */
	private Activity myActivity;
	private ImageView imgHome, imgCategory, imgCart, imgUser,imgGroupon,imgBrandFlashSale;// 底部按钮的部分
	private TextView imgHome_text, imgCategory_text, imgCart_text, imgUser_text,groupon_text,imgBrandFlashSale_text;// 底部按钮的文字部分
	private TextView tvCartNum;
	private LinearLayout homeClickanchor, categoryClickanchor,
			cartClickanchor, userClickanchor,grouponClickanchor,brandFlashSaleClickanchor;// 底部按钮容器
	/**
	 * cartNums is replaced by each background result, and cartNum is a running sum that
	 * onPostExecute resets to 0 after showing it.
	 */
	private ArrayList<String> cartNums = new ArrayList<String>();
	private int cartNum;

	// 初始化bottom大按钮
	public void init(Activity activity) {
		myActivity = activity;
		imgHome = (ImageView) activity.findViewById(R.id.imgHome);
		imgHome_text = (TextView) activity.findViewById(R.id.imgHome_text);
		imgCategory = (ImageView) activity.findViewById(R.id.imgCategory);
		imgCategory_text = (TextView) activity
				.findViewById(R.id.imgCategory_text);
		imgCart = (ImageView) activity.findViewById(R.id.imgCart);
		imgCart_text = (TextView) activity.findViewById(R.id.imgCart_text);
		imgUser = (ImageView) activity.findViewById(R.id.imgUser);
		imgUser_text = (TextView) activity.findViewById(R.id.imgUser_text);
		grouponClickanchor = (LinearLayout) activity.findViewById(R.id.groupon_clickanchor);
		groupon_text = (TextView) activity.findViewById(R.id.groupon_text);
		tvCartNum = (TextView) activity.findViewById(R.id.tv_num_bottom_activity);
		imgBrandFlashSale = (ImageView) activity.findViewById(R.id.brand_flash_sales);
		imgBrandFlashSale_text = (TextView) activity.findViewById(R.id.brand_flash_sales_text);

		homeClickanchor = (LinearLayout) activity
				.findViewById(R.id.home_clickanchor);
		categoryClickanchor = (LinearLayout) activity
				.findViewById(R.id.category_clickanchor);
		cartClickanchor = (LinearLayout) activity
				.findViewById(R.id.cart_clickanchor);
		userClickanchor = (LinearLayout) activity
				.findViewById(R.id.user_clickanchor);
		imgGroupon = (ImageView) activity.findViewById(R.id.imgGroupon);
		brandFlashSaleClickanchor = (LinearLayout) activity.findViewById(R.id.brand_flash_sales_clickanchor);
		// Listeners are attached only after all containers have been looked up.
		setListener();
	}

	// 手动完成底部按钮变色
	public void initBottom(int id) {
		// The badge is refreshed on every highlight change, so each tab switch also queries the
		// cart in the background.
		handleCartNum();
		// Every tab is first set to the normal icon and grey (107, 107, 107) text; without this,
		// the previously highlighted tab would stay pink.
		imgHome.setBackgroundResource(R.drawable.makeup_normal);
		imgHome_text.setTextColor(Color.rgb(107, 107, 107));
		imgCategory.setBackgroundResource(R.drawable.category_icon_normal_2x);
		imgCategory_text.setTextColor(Color.rgb(107, 107, 107));
		imgCart.setBackgroundResource(R.drawable.cart_icon_normal_2x);
		imgCart_text.setTextColor(Color.rgb(107, 107, 107));
		imgUser.setBackgroundResource(R.drawable.user_icon_normal_2x);
		imgUser_text.setTextColor(Color.rgb(107, 107, 107));
		imgGroupon.setBackgroundResource(R.drawable.brand_icon_normal_2x);
		groupon_text.setTextColor(Color.rgb(107, 107, 107));
		imgBrandFlashSale.setBackgroundResource(R.drawable.groupon_normal);
		imgBrandFlashSale_text.setTextColor(Color.rgb(107, 107, 107));
				

		// 1 is home, 2 category, 3 cart, 4 user, 5 the imgGroupon tab and 6 the imgBrandFlashSale
		// tab; any other value leaves every tab grey.
		switch (id) {
		// 首页的小按钮高亮醒目
		case 1:
			imgHome.setBackgroundResource(R.drawable.makeup_press);
			imgHome_text.setTextColor(Color.rgb(254, 15, 83));
			break;
		// 分类的小按钮高亮醒目
		case 2:
			imgCategory
					.setBackgroundResource(R.drawable.category_icon_selected_2x);
			imgCategory_text.setTextColor(Color.rgb(254, 15, 83));
			break;
		// 购物车的小按钮高亮醒目
		case 3:
			imgCart.setBackgroundResource(R.drawable.cart_icon_selected_2x);
			imgCart_text.setTextColor(Color.rgb(254, 15, 83));
			break;
		// 用户的小按钮高亮醒目
		case 4:
			imgUser.setBackgroundResource(R.drawable.user_icon_selected_2x);
			imgUser_text.setTextColor(Color.rgb(254, 15, 83));
			break;
		case 5:
			imgGroupon.setBackgroundResource(R.drawable.brand_icon_selected_2x);
			groupon_text.setTextColor(Color.rgb(254, 15, 83));
			break;
		case 6:
			imgBrandFlashSale.setBackgroundResource(R.drawable.groupon_press);
			imgBrandFlashSale_text.setTextColor(Color.rgb(254, 15, 83));
			break;

		}
	}
	
	/**
	 * 购物车里商品数量 
	 */
	public void handleCartNum() {

		// The cart query runs in doInBackground and the badge is changed in onPostExecute, on the
		// UI thread.
		new AsyncTask<Void, Void,Void>()
        {
        	
			@Override
			protected Void doInBackground(Void... params)
            {

				CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();   
                 cartCheckEngineImpl.cartCheck();
                 cartNums = (ArrayList<String>) cartCheckEngineImpl.get_quantity_List();
           
                return null;   
            }
          
			
			@Override
			protected void onPostExecute(Void result) {
				if (cartNums != null) {
					if (cartNums.size() > 0) {
						for (int i = 0; i < cartNums.size(); i++) {
							// Quantities arrive as strings and are summed; e.g. ["2", "3"] gives 5
							// and the badge shows "5".
							cartNum = cartNum + Integer.parseInt(cartNums.get(i));
						}
					} 
				}else{
					// A null list counts as an empty cart, so the badge is hidden.
					cartNum = 0;
				}
				
				if (cartNum > 0) {
					tvCartNum.setVisibility(View.VISIBLE);
					tvCartNum.setText(cartNum + "");
				} else {
					// INVISIBLE hides the badge but keeps its space in the layout.
					tvCartNum.setVisibility(View.INVISIBLE);
				}
				
				// cartNum is a field shared by all refreshes, so without this reset the next sum
				// would start from the old total.
				cartNum = 0;
			};
        }.execute();
                                    
              
        
	}
	
	

	// 设置底部按钮的监听器
	private void setListener() {
		homeClickanchor.setOnClickListener(this);
		categoryClickanchor.setOnClickListener(this);
		cartClickanchor.setOnClickListener(this);
		userClickanchor.setOnClickListener(this);
		grouponClickanchor.setOnClickListener(this);
		brandFlashSaleClickanchor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupon_clickanchor:
			// Each tab does nothing when the current activity is already its screen.
			if (!(myActivity instanceof GrouponActivity)) {
				Log.i(TAG, "点击设置按钮");
				initBottom(5);
				Intent intent5 = new Intent(myActivity, GrouponActivity.class);
				myActivity.startActivity(intent5);
				// Finishing the current activity makes tab screens replace one another instead of
				// stacking.
				myActivity.finish();
			}
			break;
		//品牌闪购
		case R.id.brand_flash_sales_clickanchor:
			Log.i(TAG, "点击品牌闪购按钮");
			if (!(myActivity instanceof BrandFlashSaleActivity)) {
				initBottom(6);
				Intent intent6 = new Intent(myActivity, BrandFlashSaleActivity.class);
				myActivity.startActivity(intent6);
				myActivity.finish();
			}
			break;
		// 首頁
		case R.id.home_clickanchor:
			Log.i(TAG, "点击首页按钮");
			Log.i(TAG,myActivity instanceof HomeAcitvity+"");
			if (!(myActivity instanceof HomeAcitvity)) {
				initBottom(1);
				Intent intent1 = new Intent(myActivity, HomeAcitvity.class);
				myActivity.startActivity(intent1);
				myActivity.finish();
			}
			break;
		// 分类
		case R.id.category_clickanchor:
			Log.i(TAG, "点击分类按钮");
			// All three category-related screens count as already being on this tab; the target
			// class comes from GloableParams.goWhere.
			if (!(myActivity instanceof CategoryFirstActivity) &&
					!(myActivity instanceof CategorySecondActivity) &&
					!(myActivity instanceof ProductListActivity)) {
				initBottom(2);
				Intent intent2 = new Intent(myActivity, GloableParams.goWhere);
				myActivity.startActivity(intent2);
				myActivity.finish();
			}
			break;
		// 进入购物车界面
		case R.id.cart_clickanchor:
			Log.i(TAG, "点击购物车按钮");
				ActivityManager manager = (ActivityManager)this.myActivity.getSystemService(Context.ACTIVITY_SERVICE); 
				// Reads the top activity of the running task and matches it by class name text
				// instead of by instanceof.
				ComponentName cn = manager.getRunningTasks(1).get(0).topActivity; 
				Logger.d(TAG, cn.toShortString());
				
				if(! (cn.toShortString().contains("CartCompleteEditActivity")||
						cn.toShortString().contains("CartEmptyActivity")) ){
		
		                 // isFirstCart works as a busy flag: it is cleared here and set again when
		                 // there is no network, after the result and on cancel, so taps while a
		                 // check is running are ignored.
		                 if (GloableParams.isFirstCart == true) {
		                	 GloableParams.isFirstCart = false;
						
		                	 String  nick = GloableParams.nick; 
		                	    
	                   		Log.i(TAG, "判断昵称是否存在: " + GloableParams.nick);
	                             
	                   		Log.i(TAG, "①在子线程中,使用昵称去登陆服务器端: " + GloableParams.nick);

	                   		CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
	                   		// The network is checked before the progress dialog and background
	                   		// task start.
	                   		boolean isConnect = netWorkStateUtil.checkNetWorkStateUtil(myActivity);
	                   		if (!isConnect) {
	                   			// 未联网时恢复标记，以便之后可再次点击
	                   			GloableParams.isFirstCart = true;
	                   			return;
	                   		}
	                   		new  AsyncTask<Void, Void, Integer>() {
	                   			private ProgressDialog dialog;
	                   			
	                   			@Override
	                   			protected void onPreExecute() {
	                   				// The dialog is created on the UI thread before the background
	                   				// work begins and is dismissed in onPostExecute or
	                   				// onCancelled.
	                   				dialog = BaseHelper.showProgress(myActivity, null, "卖力的读取ing~", false, true);
	                                                        
	                   			};
	                   			
	                   			@Override
	                   			protected Integer doInBackground(Void... params) {

	                   				 CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();
	                   				 int cartNumber = 0;
	                   				// Up to three attempts, stopping at the first successful call.
	                   				// The count is returned only if a call succeeded; otherwise
	                   				// null is returned.
	                   				for (int i = 0; i < 3; i++) {
									
	                   					 cartCheckEngineImpl.cartCheck();
	                   					 
	                   					// 客户购物车数量
	                   					 cartNumber = cartCheckEngineImpl
	                   							.get_cart_number();
	                   					if (cartCheckEngineImpl.isInvokSuccess()) {
											break;
										}
							    	}
	                   				if (!cartCheckEngineImpl.isInvokSuccess()) {
	                   					return null;
	                   				}
	                   				return cartNumber;
	                            	  
	                   			}
	                   			
	                   			@Override
	                   			protected void onPostExecute(Integer result) {

	                   				// A count above zero opens the cart edit page; zero or less
	                   				// opens the empty-cart page. Either way the current activity
	                   				// is finished. If the check failed, the current screen stays.
	                   				if (result != null) {
	                   					// The cart tab is highlighted only when a count was
	                   					// obtained, just before moving to a cart screen.
	                   					initBottom(3);// 变色
	                   				}
	                   				if (result == null) {
	                   					Log.i(TAG, "购物车读取失败");
	                   				} else if (result > 0) {
				   						//购物车存在
				   						Intent intent4 = new Intent(myActivity, CartCompleteEditActivity.class);
				   						myActivity.startActivity(intent4);
				   						myActivity.finish();
				   					} else { 
				   						//购物车不存在
				   						Intent intent4 = new Intent(myActivity, CartEmptyActivity.class);
				   						myActivity.startActivity(intent4);
				   						myActivity.finish();
				   					     
				   					}
	                   				// Resetting the flag after the result lets the next cart tap
	                   				// start a new check.
	                   				GloableParams.isFirstCart = true;
	                   				if (dialog != null && dialog.isShowing()) {
	                   					dialog.dismiss();
	                   				}
	                   			};
	                   			
	                   			@Override
	                   			protected void onCancelled(Integer result) {
	                   				// Cancelling also restores the flag and closes the dialog, so
	                   				// the cart tab is not left unresponsive.
	                   				GloableParams.isFirstCart = true;
	                   				if (dialog != null && dialog.isShowing()) {
	                   					dialog.dismiss();
	                   				}
	                   			}
						     }.execute();
	                   	
		                 }
		                
			}
			break;
			//个人中心
		case R.id.user_clickanchor:
			Log.i(TAG, "点击用户按钮");
			if (!(myActivity instanceof UserActivity)) {
				String nick = GloableParams.nick;
				// A null or empty nick opens the login screen without finishing the current
				// activity, and UserActivity is stored in GloableParams.LoginAfterActivity.
				if (nick == null || nick.equals("")) {
					Intent intent = new Intent(myActivity, LoginActivity.class);
					myActivity.startActivity(intent);
					
					GloableParams.LoginAfterActivity = UserActivity.class;
				} else {
					// With a nick set, the user tab is highlighted, then the user screen is
					// started and the current activity finished.
					initBottom(4);
					Intent intent4 = new Intent(myActivity, UserActivity.class);
					myActivity.startActivity(intent4);
					myActivity.finish();
				}
			}
			break;
		}

	}
}
