/*
 * Fetches the signed-in member's details on every resume, stores the returned session and member
 * in GloableParams and the session in shared preferences, then shows a QR code that encodes a link
 * carrying the member id. The member's avatar, rounded, or the default drawable when there is no
 * avatar URL, is scaled down and drawn in the centre of the code. The avatar is loaded
 * synchronously on a background thread, and all bitmap work and view updates are handed back to
 * the main thread with runOnUiThread. The three bitmap fields are shared between that callback and
 * onStop, which releases them.
 */
package com.solveren.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.solveren.R;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MineQrCodeActivity extends BaseActivity {
	private ImageView qrcodeIv;
	/**
	 * Built in onCreate and read by the background loader; onResume, which starts the query,
	 * always runs after onCreate, so it is set by then.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar (rounded) or default drawable, later replaced by its zoomed copy that is drawn into
	 * the composite.
	 */
	Bitmap logoBmp;
	/**
	 * Plain code image; it is shown directly when no logo is available.
	 */
	Bitmap qrCodeBitmap ;
	/**
	 * Code with the logo drawn on top; onStop releases all three bitmaps only when this one
	 * exists.
	 */
	Bitmap bitmap ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twocode);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("我的二维码");
		titleUtil.setBack(this);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_small) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_small) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_small) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		qrcodeIv = (ImageView)findViewById(R.id.mmine_qrcode_iv) ;
	}
	
	/**
	 * 适应图片 二维码 按比例缩小
	 */
	public static Bitmap zoomBitmap(Bitmap icon, int h) {
		// 用于对位图进行处理的Matrix
		Matrix m = new Matrix();
		// Both factors map the icon onto a 2h by 2h square whatever its aspect ratio, e.g. a
		// 200x100 icon with h = 50 gives scales 0.5 and 1.0 and a 100x100 result.
		float mScaleX = (h * 2) / (float) icon.getWidth();
		float mScaleY = (h * 2) / (float) icon.getHeight();
		m.setScale(mScaleX, mScaleY);
		return Bitmap.createBitmap(icon, 0, 0, icon.getWidth(),
				icon.getHeight(), m, false);
	}
	
	
	
	//查询会员信息
	private void queryMineMessage() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		// The signature is computed over the same key/value pairs that are posted, minus the sign
		// itself.
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/openapi/emc_4112_member/info", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<LoginInfo> response) {
						
						// Only a response that handleError accepts, with both info and member
						// present, updates the globals and builds the code.
						if (handleError(MineQrCodeActivity.this, response)) {
							if(response!=null&&response.info!=null&&response.info.member!=null){
								GloableParams.session = response.info.session;
								GloableParams.member = response.info.member;
								SharedPreferencesUtil.getInstance().write(MineQrCodeActivity.this, "session", GloableParams.session);
								if(GloableParams.member != null) {
									// The picture may have to be fetched, which may not be done on the main thread: it is
									// fetched on another one, and the logo and code are made back on the main thread.
									final String userImg = response.info.member.userImg!=null&&!TextUtils.isEmpty(response.info.member.userImg.trim())
											? response.info.member.userImg.trim() : null;
									new Thread() {
										public void run() {
											// loadImageSync blocks until the image is fetched or
											// fails, which is why this runs off the main thread.
											final Bitmap loaded = userImg!=null ? ImageLoader.getInstance().loadImageSync(userImg, options) : null;
											runOnUiThread(new Runnable() {
												public void run() {
													// A URL that failed to load leaves logoBmp null, so
													// the plain code is shown without a logo.
													if(userImg!=null){
														logoBmp = loaded;
														if(logoBmp!=null){
															logoBmp = ToolUtil.toRoundBitmap(logoBmp);
														}
													}else{
														logoBmp=((BitmapDrawable) MineQrCodeActivity.this.getResources().getDrawable(
																   R.drawable.default_small)).getBitmap(); 
													}
													// The global member is read again here because it
													// can change between the response and this posted
													// task.
													if(GloableParams.member != null && GloableParams.member.id != null) {
														String QRCODE_URL = "http://www.shop.example/qrcode?qrtype=10001&user_id="+GloableParams.member.id + "";
										
														try {
															// Side length 500 is passed to the encoder.
															qrCodeBitmap = EncodingHandler.createQRCode(QRCODE_URL, 500);
															if(logoBmp!=null){
																// With 50 the logo becomes 100x100, small enough to
																// sit inside the code's centre.
																logoBmp = zoomBitmap(logoBmp, 50);
																// Same size and config as the code, so the code can
																// be copied onto it pixel for pixel.
																bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(),qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
																Canvas canvas = new Canvas(bitmap);
																canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
																// Centre offsets: a 500-wide code and a 100-wide
																// logo give (250 - 50, 250 - 50) = (200, 200).
																canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth()/2 - logoBmp.getWidth()/2, qrCodeBitmap.getHeight()/2 - logoBmp.getHeight()/2, null);
																qrcodeIv.setImageBitmap(bitmap);
															}else{
																qrcodeIv.setImageBitmap(qrCodeBitmap);
															}
														} catch (WriterException e) {
															// On either failure nothing is set, so the view
															// keeps whatever image it had before.
															e.printStackTrace();
														}catch (OutOfMemoryError e) {
											
														}
										
													}
												}
											});
										}
									}.start();
								}
							}
						}
					}
				});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Querying here rather than in onCreate rebuilds the code each time the screen comes back.
		queryMineMessage();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if (bitmap != null && !bitmap.isRecycled()) {
			// 回收前先解除 ImageView 对位图的引用
			qrcodeIv.setImageDrawable(null);
			qrCodeBitmap.recycle();
			logoBmp.recycle();
			bitmap.recycle();
			bitmap = null;
			qrCodeBitmap = null;
			logoBmp = null;			
		}
		System.gc();
	}
}
