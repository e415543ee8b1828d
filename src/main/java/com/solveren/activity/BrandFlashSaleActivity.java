/*
 * Shows the current brand flash-sale list. onCreate inflates the layout and starts a background
 * query. The query's result callback either fills the list through the inner adapter or shows a
 * toast. The adapter builds each row from one BrandFlashSaleInfo: it loads the banner image, turns
 * the server's current and end timestamps into a day/hour/minute/second countdown, sizes the title
 * next to the discount text, and opens an in-app browser with the row's link on tap. onResume and
 * onPause set up the shared bottom bar and toggle the inherited isRun flag, and the back key sends
 * the user to the groupon page.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.utils.DipPxUtil;
import com.lannevex.utils.SimpleImageDownLoader;
import com.lannevex.utils.ToastUtils;
import com.lannevex.utils.ViewHolder;
import com.lannevex.view.BrandFlashAsyncTask;
import com.lannevex.view.TimeTextView;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.ReturnListInfo;
import com.solveren.engine.impl.BrandFlashSaleEndineImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 品牌闪购 */
public class BrandFlashSaleActivity extends BaseActivity {

	private ListView listView;
	/**
	 * The query callback replaces this list with the server's list, and the adapter is handed that
	 * same list object.
	 */
	private List<BrandFlashSaleInfo> infoList = new ArrayList<BrandFlashSaleInfo>();
	BrandFlashSaleEndineImpl impl = new BrandFlashSaleEndineImpl();
	BrandFlashSaleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_flash_sale);
		listView = (ListView) findViewById(R.id.brand_list);
		queryBrandList();
	}

	/** 查询商品集合信息 */
	private void queryBrandList() {
		// The engine call runs in doInBackground, away from the UI thread, and its ReturnListInfo
		// is passed to onPostExecuteCloseDialog.
		new BrandFlashAsyncTask<Void, Void, ReturnListInfo>(this) {
			@Override
			protected ReturnListInfo doInBackground(Void... params) {
				return impl.getBrandList();
			}

			protected void onPostExecuteCloseDialog(ReturnListInfo returnInfo) {
				// Status 1 is the only success code checked here; any other status shows the
				// server's msg. A success with a null or empty list shows the no-activity toast
				// and leaves the ListView without an adapter.
				if (returnInfo.status == 1) {
					infoList = returnInfo.data;
					if (infoList != null && infoList.size() > 0) {
						adapter = new BrandFlashSaleAdapter(BrandFlashSaleActivity.this, infoList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show("抱歉，暂无最新的闪购活动");
					}
				} else {
					ToastUtils.show(returnInfo.msg);
				}
			}
		}.execute();
	}

	// ----------------------------------------------------------------------------
	// ---------------------定义内部类
	// Start------------------------------------------
	// ----------------------------------------------------------------------------
	class BrandFlashSaleAdapter extends BaseAdapter {

		private Context context;
		private List<BrandFlashSaleInfo> dataList;
		private SimpleImageDownLoader imageLoader;
		int descWidth = 0;

		public BrandFlashSaleAdapter(Context context, List<BrandFlashSaleInfo> dataList) {
			this.context = context;
			this.dataList = dataList;
			imageLoader = new SimpleImageDownLoader();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView draws no rows.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public BrandFlashSaleInfo getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BrandFlashSaleInfo brand = dataList.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.item_activity_brand_flash_sale, null);

			ImageView brandIv = (ImageView) ViewHolder.get(view, R.id.brand_iv);
			if (!TextUtils.isEmpty(brand.img)) {
				// The screen width in pixels is passed as the target size for the downloaded
				// banner.
				imageLoader.downloadImageAsync(brand.img, getDeviceDisplay().widthPixels, brandIv);// 下载图片
			} else {
				// With no image URL, no download starts and the view just gets a transparent
				// background.
				brandIv.setBackgroundColor(Color.TRANSPARENT);
			}

			// 剩余时间
			TimeTextView remainTimeTv = (TimeTextView) ViewHolder.get(view, R.id.remain_time_tv);
			// Server times are in seconds; multiplying by 1000 gives the milliseconds that Date
			// expects.
			Date currentDate = new Date(brand.currenttime * 1000);
			Date endDate = new Date(brand.endtime * 1000);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date current = null;
			java.util.Date end = null;
			try {
				// Both values are formatted and reparsed with the same seconds-only pattern in the
				// same time zone, so any milliseconds are dropped and the difference below is
				// whole seconds.
				current = df.parse(df.format(currentDate)); // 开始
				end = df.parse(df.format(endDate)); // 结束
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long l = end.getTime() - current.getTime();

			// The millisecond gap is split into units, and each step subtracts the larger units
			// already taken. For example, 90,061,000 ms gives 1 day, then 25 − 24 = 1 hour, 1501 −
			// 1440 − 60 = 1 minute and 90061 − 86400 − 3600 − 60 = 1 second.
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			// The raw second values decide whether the sale is still live. A zero or negative gap
			// shows the ended text and starts no countdown.
			if (brand.endtime - brand.currenttime > 0) {
				remainTimeTv.setTimes(new long[] { day, hour, min, s });
				// The countdown is started only when this view is not already running.
				if (!remainTimeTv.isRun()) {
					remainTimeTv.run();
				}
			} else {
				remainTimeTv.setText("已结束");
			}

			// 描述
			TextView descTv = (TextView) ViewHolder.get(view, R.id.desc_tv);
			descTv.setText(DipPxUtil.cutStr(brand.discount + "", 22));
			// 品牌名称
			TextView nameTv = (TextView) ViewHolder.get(view, R.id.name_tv);
			nameTv.setText(brand.title + "");
			RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
			// The title width is the screen width minus (30 + 8 × the byte count getStrBytes
			// returns for the shown discount text) dp, so a longer discount leaves less room for
			// the name. With a count of 4, 62 dp is reserved.
			nameLp.width = getDeviceDisplay().widthPixels - (DipPxUtil.dip2px(getApplicationContext(), (30 + 8 * DipPxUtil.getStrBytes(descTv.getText().toString().trim()))));
			nameTv.setLayoutParams(nameLp);

			// 为每一个条目设置监听器
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A blank link shows the data-error toast instead of opening the browser.
					if (!TextUtils.isEmpty(brand.content.trim())) {
						Intent intent = new Intent();
						intent.setClass(context, InterBrowser.class);
						// 设置分享的图标和链接
						intent.putExtra("url", brand.content);
						// The whole info object goes along with needshare. Putting it in an Intent
						// this way requires BrandFlashSaleInfo to be Serializable or Parcelable.
						intent.putExtra("brand", brand);
						intent.putExtra("needshare", true);
						context.startActivity(intent);
					} else {
						ToastUtils.show("数据异常");
					}
				}
			});

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		BottomManager instance = BottomManager.getInstance();
		instance.init(this);
		// The singleton bottom bar is shared across pages and init takes the current activity, so
		// it is bound to this page and set up with 6 on every resume.
		instance.initBottom(6);
		// isRun is true only between onResume and onPause.
		isRun = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the groupon page and finishes this one, and the key event is still passed on
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键
			Intent intent = new Intent();
			intent.setClass(this, GrouponActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
