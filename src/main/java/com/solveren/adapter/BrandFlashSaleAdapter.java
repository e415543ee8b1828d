/*
 * Lists brand flash sales, where each row shows a banner, a countdown, a discount text and a
 * title, and opens an in-app browser when tapped. getView builds the countdown from the server's
 * current, start and end timestamps, which are in seconds. Status 0 counts down to the start and
 * any other status counts down to the end. For a status-0 brand not yet subscribed, tapping the
 * discount text posts a signed remind request. On success, that request sets the item's rss flag
 * and redraws the list, so the row then shows the reminder background. refreshData swaps in a new
 * backing list, while removeAll clears the current one in place.
 */
package com.solveren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.ReturnListInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.solveren.util.ViewHolder;
import com.solveren.widget.TimeTextView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BrandFlashSaleAdapter extends BaseAdapter {
	private Context context;
	private List<BrandFlashSaleInfo> dataList;
	/**
	 * Screen width source used to give the title whatever space the discount text leaves.
	 */
	private DisplayMetrics metrics;
	private DisplayImageOptions options;

	public BrandFlashSaleAdapter(Context context,
			List<BrandFlashSaleInfo> dataList, DisplayMetrics metrics) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.metrics = metrics;

		// 初始化ImageLoader的参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg)
				.showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Keeps the new list reference instead of copying it, so later changes to the caller's list
	 * appear on the next notify.
	 */
	public void refreshData(List<BrandFlashSaleInfo> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * 清空数据
	 */
	public void removeAll() {
		// Clears the list in place, which also empties the list the caller passed in; a null list
		// only triggers a redraw.
		if (dataList != null) {
			dataList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public BrandFlashSaleInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so each row starts from
		// the layout's defaults.
		final BrandFlashSaleInfo brand = dataList.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_activity_brand_flash_sale, null);

		ImageView iv = ViewHolder.get(view, R.id.brand_iv);

		ImageLoader.getInstance().displayImage(brand.img, iv, options);

		TimeTextView textViewDown = ViewHolder.get(view,
				R.id.remain_time_tv);

		// Multiplying by the long literal 1000L turns seconds into milliseconds in long
		// arithmetic, so large timestamps do not overflow int.
		Date dates = (Date) new Date(brand.currenttime * 1000L);
		Date dated = (Date) new Date(brand.endtime * 1000L);
		Date dates1 = (Date) new Date(brand.starttime * 1000L);
		// Each date is formatted and parsed back at seconds precision in the default time zone;
		// since the inputs are whole seconds, this keeps the same instant.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date ds = null;
		Date da = null;
		Date da1 = null;
		try {
			ds = df.parse(df.format(dates));
			da = df.parse(df.format(dated));
			da1 = df.parse(df.format(dates1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		long diff;
		long Atime1 = da.getTime();
		long Btime = ds.getTime();
		diff = Atime1 - Btime;// 获得两个时间的毫秒时间差异
		diff = diff / 1000; // 计算差多少秒
		// Splits the difference in seconds into days, hours, minutes and seconds. For example,
		// 90061 s gives day 1, hour 90061/3600 − 24 = 1, min 1501 − 1440 − 60 = 1 and sec 1. A
		// sale past its end gives a negative diff, and truncating division then makes every part
		// zero or negative.
		day = diff / (24 * 60 * 60);
		hour = diff / (60 * 60) - day * 24;
		min = diff / 60 - day * 24 * 60 - hour * 60;
		sec = diff - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

		long day1 = 0;
		long hour1 = 0;
		long min1 = 0;
		long sec1 = 0;

		long diff1;
		// The same split is applied to the time left until the start, which status-0 rows display.
		long Atime11 = da1.getTime();
		long Btime1 = ds.getTime();
		diff1 = Atime11 - Btime1;// 获得两个时间的毫秒时间差异
		diff1 = diff1 / 1000; // 计算差多少秒
		day1 = diff1 / (24 * 60 * 60);
		hour1 = diff1 / (60 * 60) - day1 * 24;
		min1 = diff1 / 60 - day1 * 24 * 60 - hour1 * 60;
		sec1 = diff1 - day1 * 24 * 60 * 60 - hour1 * 60 * 60 - min1 * 60;

		if (brand.status == 0) {
			textViewDown.setTimes(new long[] { day1, hour1, min1, sec1 });
			textViewDown.setStatus(brand.status);
			// run() is started only when the view's timer is not already running.
			if (!textViewDown.isRun()) {
				textViewDown.run();
			}
		} else {
			textViewDown.setTimes(new long[] { day, hour, min, sec });
			textViewDown.setStatus(brand.status);
			if (!textViewDown.isRun()) {
				textViewDown.run();
			}
		}

		TextView preferentialIv = ViewHolder.get(view,
				R.id.brand_preferential_iv);

		preferentialIv.setText(brand.panicnum + "人准备抢");

		final TextView desc = ViewHolder.get(view, R.id.desc_tv);

		// The panic count is written and then hidden, so it does not show in the row.
		preferentialIv.setVisibility(View.GONE);
		desc.setBackgroundColor(Color.WHITE);
		desc.setText(ToolUtil.cutStr(brand.discount + "", 22));
		// 即将开抢：点击提醒，已提醒的显示提醒图标（复用的行先去掉上一个品牌的点击）
		desc.setOnClickListener(null);
		desc.setClickable(false);
		if (brand.status == 0) {
			// rss == 1 marks a brand already subscribed; requestRemind sets this flag locally
			// after a successful request.
			if (brand.rss == 1) {
				desc.setBackgroundResource(R.drawable.remind);
			} else {
				desc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestRemind(brand, desc);
					}
				});
			}
		}

		TextView name = ViewHolder.get(view, R.id.name_tv);
		name.setText(brand.title + "");
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) name
				.getLayoutParams();
		// Title width is the screen width minus dip2px(30 + bytes × 8). For example, a 12-byte
		// discount text reserves 30 + 96 = 126 dp.
		lp.width = metrics.widthPixels
				- ToolUtil.dip2px(
						context,
						30 + ToolUtil.getStrBytes(desc.getText().toString()
								.trim()) * 8);
		name.setLayoutParams(lp);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null or blank content shows an error toast instead of opening the browser.
				if (brand.content != null
						&& !TextUtils.isEmpty(brand.content.trim())) {

					Intent intent = new Intent();
					intent.setClass(context, InterBrowserActivity.class);
					String url = null;
					// type picks the URL. Type 1 builds a keyword search page with content
					// URL-encoded, type 2 uses content as the address itself, and type 3 passes
					// content unencoded as the Ids value. Any other type leaves url null.
					if (brand.type.equals("1")) {
						// 包含关键字类型
						url = "https://www.shop.example/app_h5/list.html?starttime="
								+ brand.starttime
								+ "&endtime="
								+ brand.endtime
								+ "&flag=shangou" + "&status="
								+ brand.status + "&keyword=" + Uri.encode(brand.content)
								+ "&session_id=" + GloableParams.session;
					} else if (brand.type.equals("2")) {
						// 普通的网址
						String sessionPart = isShopUrl(brand.content) ? "&session_id="
								+ GloableParams.session : "";
						// Content that already has a query gets parameters appended with "&";
						// otherwise "?&" starts the query with an empty first parameter.
						if (brand.content.contains("?")) {
							url = brand.content + "&status=" + brand.status
									+ sessionPart
									+ "&flag=solveren";
						} else {
							url = brand.content + "?&status=" + brand.status
									+ sessionPart
									+ "&flag=solveren";
						}
					} else if (brand.type.equals("3")) {
						// 包含商品ID的数据
						url = "https://www.shop.example/app_h5/list.html?starttime="
								+ brand.starttime
								+ "&endtime="
								+ brand.endtime
								+ "&flag=shangou"
								+ "&status="
								+ brand.status
								+ "&Ids="
								+ brand.content
								+ "&session_id=" + GloableParams.session;
					}
					intent.putExtra("url", url);
					// Passing the brand as an extra needs BrandFlashSaleInfo to be Serializable or
					// Parcelable.
					intent.putExtra("brand", brand);

					intent.putExtra("titleName", brand.title);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				} else {
					ToastUtil.show("数据异常");
				}
			}
		});

		return view;
	}

	/**
	 * Content without a scheme, such as a bare host and path, parses with a null host, so this
	 * returns false.
	 */
	private static boolean isShopUrl(String url) {
		Uri uri = Uri.parse(url.trim());
		return "www.shop.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * 提醒
	 */
	@SuppressWarnings("deprecation")
	private void requestRemind(final BrandFlashSaleInfo brand,
			final TextView desc) {
		// The map and the RequestParams carry the same three fields. The map feeds only
		// getSignValue, so both must change together or the sign will not match what is sent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", GloableParams.session);
		map.put("client", "android");
		map.put("flashid", brand.id);

		RequestParams params = new RequestParams();
		params.put("token", GloableParams.session);
		params.put("client", "android");
		params.put("flashid", brand.id);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/appflash/member_flash",
						params,
						new JsonResponseHandleWithDialog<ReturnListInfo<BrandFlashSaleInfo>>(
								context, true, true) {

							@SuppressLint("NewApi")
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString,
									ReturnListInfo<BrandFlashSaleInfo> response) {
								// After rss is set, notifyDataSetChanged rebuilds the rows;
								// getView reads rss again, so the row keeps the reminder
								// background and has no click handler.
								if (response != null
										&& response.result.equals("success")) {
									desc.setBackground(context.getResources()
											.getDrawable(R.drawable.remind));
									brand.rss = 1;
									notifyDataSetChanged();
								} else {
									// A null response or any result other than success shows a
									// failure toast, and the row stays tappable for another try.
									ToastUtil.show("提醒失败");
								}
							}

						});
	}
}
