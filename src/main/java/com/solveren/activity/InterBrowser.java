/*
 * Shows shop activity pages in an embedded WebView and turns some of their links into native
 * screens. onCreate binds views, init configures the WebView and its clients, and onResume loads
 * the url from the intent every time, after copying the login cookie string into the WebView
 * cookie store. The WebViewClient intercepts all navigation: login links open LoginActivity when
 * no nick is set, product, gallery and brand links open native screens via extractId, and other
 * links load in place. xWebChromeClient moves fullscreen video into videoview, and xCustomView is
 * the state that Back and the left button check first.
 */
package com.solveren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.ImageUtil;
import com.lannevex.utils.SimpleImageDownLoader;
import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.ShareInfo;
import com.solveren.taobao.LoginActivity;

import java.io.InputStream;

import org.json.JSONObject;

public class InterBrowser extends Activity implements View.OnClickListener {
	private WebView webView;
	private WebSettings webSet;
	private String url = "";
	private FrameLayout videoview;
	private xWebChromeClient xwebchromeclient;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;
	private TextView titleTv;
	private Context ctx;
	private String login = "";
	private BrandFlashSaleInfo brandinfo;
	private boolean needshare;
	/**
	 * Intent boolean read in init; together with a BrandFlashSaleInfo under "brand", it turns the
	 * right button into a share button.
	 */
	public static final String KEY_NEED_SHARE = "needshare";
	private AsyncTask<Void, Void, Void> downloadTh;
	/**
	 * Filled on a background thread by downloadTh; while it is null, the share button only shows a
	 * toast.
	 */
	private Bitmap shareBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inter_browser);
		ctx = InterBrowser.this;
		webView = (WebView) findViewById(R.id.webView);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		// findview has to run first, because addListener and init both use the button and title
		// fields it sets.
		findview();
		addListener();
		init();
		// The url is only read here; loading waits for onResume, so the query string appended
		// below is already in place.
		url = getIntent().getStringExtra("url");
		login = "http://www.shop.example/wap/passport-login.html";
		/*判断是否为试用品反馈*/
		if("http://guang.shop.example/appactivity/box_feedback".equals(url)) {
			// Only an exact match of the feedback page address, with no query of its own, gets
			// "?is_new=1" appended.
			url = url + "?is_new=1";
		}

	}
	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LoginActivity or a native screen.
		// Cookies are pushed for the target only when it is a shop host and always for the login
		// page; then the login page is loaded, history is stepped back and the target is loaded.
		if (isShopHost(url)) synCookies(this, url);
		synCookies(this, login);
		webView.loadUrl(login);
		webView.goBack();
		webView.loadUrl(url);
		if (webView != null) {
			webView.onResume();
		}
	}

	/**
	 * Copies GloableParams.headerCookieStr into the WebView cookie store for the given url; a null
	 * or empty string leaves the store untouched. createInstance has to precede getInstance, and
	 * sync flushes the cookie to the WebView.
	 */
	public static void synCookies(Context context, String url) {
		if (!TextUtils.isEmpty(GloableParams.headerCookieStr)) {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, GloableParams.headerCookieStr);
			CookieSyncManager.getInstance().sync();
		}
	}

	private void addListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	private void findview() {
		leftBtn = (RelativeLayout) findViewById(R.id.rl_left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.rl_right_btn);
		titleTv = (TextView) findViewById(R.id.tv_middle_text);
	}

	private void init() {

		needshare = getIntent().getBooleanExtra(KEY_NEED_SHARE, false);
		// Sharing is set up only when the flag is true and the "brand" extra is a
		// BrandFlashSaleInfo; the title comes from it and the image download starts at once.
		if(needshare && getIntent().getSerializableExtra("brand") != null && getIntent().getSerializableExtra("brand") instanceof BrandFlashSaleInfo){
			brandinfo = (BrandFlashSaleInfo) getIntent().getSerializableExtra("brand");
			downloadPic(brandinfo.img);
			titleTv.setText(brandinfo.title+"");
			rightBtn.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView)findViewById(R.id.iv_right_btn);
			iv.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
			// The 30dp size is converted to pixels by screen density, e.g. 60 px at density 2.0;
			// the right margin below is 10dp.
			lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			lp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
			rightBtn.setLayoutParams(lp);
			rightBtn.setBackgroundResource(R.drawable.btn_share);
		} else {
			// Without sharing, the right button is hidden, so its share branch in onClick is
			// reachable only when brandinfo is set.
			rightBtn.setVisibility(View.GONE);
			titleTv.setText("活动");
		}
		webSet = webView.getSettings();
		webSet.setSupportZoom(true);
		webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSet.setJavaScriptEnabled(true);
		webSet.setBlockNetworkImage(false);
		webSet.setPluginState(WebSettings.PluginState.ON);
		webSet.setBuiltInZoomControls(true);
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		// This client is replaced further down by an anonymous subclass that also handles
		// JavaScript dialogs; the field is reassigned there, so hideCustomView reaches the one in
		// use.
		xwebchromeclient = new xWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("onTouch==========");
				// Returning false leaves the touch to the WebView, so scrolling and zoom still
				// work.
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never navigates by itself: each link either
			// starts a native screen or is loaded explicitly in the final branch. The is_login
			// rewrite runs before the other checks, so every later branch sees the rewritten url.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isShopHost(url)) synCookies(InterBrowser.this, url);
				// With no nick, the login screen opens and the link is dropped. Otherwise the flag
				// is rewritten with the stored user id, e.g. "is_login=0" becomes
				// "is_login=1&activity_uid=42" for userid 42, or uid 0 when none is stored.
				if (url.contains("is_login=0")) {
					if (TextUtils.isEmpty(GloableParams.nick)) {
						Intent intent = new Intent(InterBrowser.this, LoginActivity.class);
						startActivity(intent);
						GloableParams.LoginAfterActivity = InterBrowser.class;
						return true;
					} 
					
					SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
					String uid = sp.getString("userid", "0");
					url = url.replaceAll("is_login=0", "is_login=1&activity_uid="+uid);
				}
				// A login link opens LoginActivity only when no nick is set, and
				// LoginAfterActivity is set to this class; a logged-in user's login link falls
				// through to the later checks.
				if (url.contains("passport-login") && TextUtils.isEmpty(GloableParams.nick)) {
					Intent intent = new Intent(InterBrowser.this, LoginActivity.class);
					startActivity(intent);
					GloableParams.LoginAfterActivity = InterBrowser.class;
				} else if(url.contains("goToApp")) {
					if (TextUtils.isEmpty(GloableParams.nick)) {
						Intent intent = new Intent(InterBrowser.this, LoginActivity.class);
						startActivity(intent);
						GloableParams.LoginAfterActivity = InterBrowser.class;
					} else {
						/*判断用户是否已经进行过评论*/
						SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
						final String userid = sp.getString("userid", "");
						// status stays empty on any network or JSON error, and then nothing
						// happens. "false" opens ReportActivity, and any other non-empty status
						// shows the already-submitted toast.
						new AsyncTask<Void, Void, Void>(){
							String status = "";
							@Override
							protected Void doInBackground(Void... params) {
								try {
									InputStream in = HttpClientUtil.getInputStream(null, "http://guang.shop.example/appactivity/check_comment?user_id="+userid);
									String strResult = HttpClientUtil.getString(in);
									JSONObject obj = new JSONObject(strResult);
									status = obj.getString("status");
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}
							protected void onPostExecute(Void result) {
								if("false".equals(status)) {
									/*未进行评论*/
									Intent intent = new Intent(InterBrowser.this, ReportActivity.class);
									startActivity(intent);
								} else if(!TextUtils.isEmpty(status)) {
									Toast.makeText(InterBrowser.this, "您已提交过试用报告，请勿重复提交", Toast.LENGTH_SHORT).show();
								}
							}
						}.execute();
					}
				} else if(extractId(url, "product-") != null){
					String id = extractId(url, "product-");
					GloableParams.product_id = id;
					Intent intent = new Intent(InterBrowser.this, ProductDetailsActivity.class);
					startActivity(intent);
				} else if(extractId(url, "gallery-") != null){
					String id = extractId(url, "gallery-");
					// Gallery links list products by cat_id, and brand links below list them by
					// brand_id; cat_name is cleared in both.
					GloableParams.productListIdArg = "cat_id";
					GloableParams.productListId = id;
					GloableParams.cat_name = "";
					Intent intent = new Intent(InterBrowser.this, ProductListActivity.class);
					startActivity(intent);
				} else if(extractId(url, "brand-") != null) {
					String id = extractId(url, "brand-");
					GloableParams.productListIdArg = "brand_id";
					GloableParams.productListId = id;
					GloableParams.cat_name = "";
					Intent intent = new Intent(InterBrowser.this, ProductListActivity.class);
					startActivity(intent);
				}else {
					// Everything else loads in this view, including any is_login rewrite made
					// above.
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.setWebChromeClient(xwebchromeclient = new xWebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shown as a native dialog that can only be left with OK, which confirms the
				// result the page's script waits on; returning true marks the alert as handled.
				AlertDialog.Builder dlg = new AlertDialog.Builder(InterBrowser.this.ctx);
				dlg.setMessage(message);
				dlg.setTitle("提示");
				dlg.setCancelable(false);
				dlg.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				dlg.create();
				dlg.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						InterBrowser.this.ctx);
				dlg.setMessage(message);
				dlg.setTitle("提示");
				// Cancelable, and every way out other than OK cancels the result: the cancel
				// button, a cancel of the dialog and the Back key.
				dlg.setCancelable(true);
				dlg.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				dlg.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back cancels the result and returns false so the dialog still closes;
						// all other keys are consumed.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							result.cancel();
							return false;
						}
						return true;
					}
				});
				dlg.create();
				dlg.show();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult res) {
				// The typed text is returned through confirm, so an empty field gives an empty
				// string; cancel leaves the page's prompt without a value.
				AlertDialog.Builder dlg = new AlertDialog.Builder(InterBrowser.this.ctx);
				dlg.setMessage(message);
				final EditText input = new EditText(InterBrowser.this.ctx);
				dlg.setView(input);
				dlg.setCancelable(false);
				dlg.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String usertext = input.getText().toString();
								res.confirm(usertext);
							}
						});
				dlg.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								res.cancel();
							}
						});
				dlg.create();
				dlg.show();
				return true;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}
		});
	}
	
	private static boolean isShopHost(String link) {
		// Uri.parse gives no host for links such as about:blank, and these count as non-shop. A
		// subdomain must end with the dot-prefixed domain, so a host that merely ends with the
		// same letters does not match.
		String host = Uri.parse(link).getHost();
		return host != null && (host.equals("shop.example") || host.endsWith(".shop.example")
				|| host.equals("www.shop-portal.example"));
	}

	/**
	 * Uses the first marker and the first ".html" after it, e.g. link "a/brand-77.html" with
	 * marker "brand-" gives "77". No marker, or no ".html" after it, gives null, and a marker
	 * followed directly by ".html" gives an empty string.
	 */
	private static String extractId(String link, String marker) {
		int pos = link.indexOf(marker);
		if (pos < 0) return null;
		int start = pos + marker.length();
		int end = link.indexOf(".html", start);
		return end < 0 ? null : link.substring(start, end);
	}

	private void downloadPic(final String urls) {
		// Downloads only when the image url is non-empty, no bitmap exists yet and no task is
		// running; a progress dialog shows from onPreExecute until onPostExecute dismisses it on
		// the UI thread.
		if(!TextUtils.isEmpty(urls) && shareBitmap == null){
			if(downloadTh == null || downloadTh.getStatus() == AsyncTask.Status.FINISHED){
				downloadTh = new AsyncTask<Void, Void, Void>() {

					private ProgressDialog dialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = BaseHelper.showProgressGiftBox(
								InterBrowser.this, null, "卖力的读取ing~", false);
					}

					@Override
					protected Void doInBackground(Void... params) {
						shareBitmap = new SimpleImageDownLoader()
								.downloadImage(urls, 150);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					}
				};
				downloadTh.execute();
			}
		}
	}

	/**
	 * Returns true for every key, so all keys are consumed here. Back leaves fullscreen video
	 * first, then steps back through web history, and only with no history left blanks the page
	 * and finishes; the volume keys adjust the music stream with sound and the system volume UI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					webView.loadUrl("about:blank");
		        	finish();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_SHOW_UI);
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The left button acts like Back without the web history step; the right button shares the
		// brand only after its image has downloaded.
		switch (v.getId()) {
		case R.id.rl_left_btn:
			if (inCustomView()) {
				hideCustomView();
			} else {
				webView.loadUrl("about:blank");
				finish();
			}
			break;
		case R.id.rl_right_btn:
			//分享活动
			if(shareBitmap == null){
				ToastUtils.show("分享图片为空~");
			} else {
				Intent in = new Intent(this, CommonShareActivity.class);
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.shareTitle = brandinfo.title;
				// The share text joins title, discount and content, and content also serves as the
				// web url.
				shareInfo.shareTxt = brandinfo.title+brandinfo.discount+brandinfo.content;
				shareInfo.shareWebUrl = brandinfo.content;
				shareInfo.sharePicUrl = brandinfo.img;
				shareInfo.sharePic = ImageUtil
						.bmpToByteArray(shareBitmap,false);
				shareInfo.frome = "BrandFlashSaleActivity";
				in.putExtra("shareinfo", shareInfo);
				startActivity(in);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fullscreen video is on exactly while xCustomView is non-null.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	public class xWebChromeClient extends WebChromeClient {

		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Switches to landscape and hides the page before checking. A second fullscreen
			// request is ended at once through its own callback; otherwise the view goes into
			// videoview and its callback is kept for onHideCustomView.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.GONE);
			// 如果已有全屏视图，直接结束本次请求
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
			titleTv.setText("精彩美视");
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			// Does nothing unless video is fullscreen; otherwise it undoes onShowCustomView in
			// turn: portrait, view removed and cleared, callback told, page shown and title
			// restored from brandinfo.
			if (xCustomView == null) {
				// 不是全屏播放状态
				return;
			}
			// Remove the custom view.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
			titleTv.setText(brandinfo.title + "");
		}
	}
}
