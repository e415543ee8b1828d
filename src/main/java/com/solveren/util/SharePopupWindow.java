/*
 * Shows a bottom popup that shares a ShareInfo to WeChat chat, WeChat moments or Sina Weibo, or is
 * cancelled. getInstance stores the context and share info in static fields, builds the popup, and
 * then clears the static context. During the build, the constructor registers WeChat and calls
 * initShare, which reads that static context. A click dismisses the popup first and then sends the
 * request. The Weibo path chooses a multi-message or single-message request from the Weibo app's
 * API level, and Weibo results come back through onResponse as toasts. Because shareInfo is
 * static, the most recent getInstance call decides what every live popup shares.
 */
package com.solveren.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.ShareInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享pop
 * 
 */
public class SharePopupWindow extends PopupWindow implements
		android.view.View.OnClickListener, IWeiboHandler.Response {
	private View mMenuView;
	private TextView weixinTv;
	private TextView friendTv;
	private TextView signTv;
	private TextView cancelTv;
	private RelativeLayout shareRl;
	private IWXAPI wxApi;
	private IWeiboShareAPI sinaAPI;
	/**
	 * Set only by getInstance and read by onClick. A popup built through the public constructor
	 * shares whatever getInstance stored last.
	 */
	private static ShareInfo shareInfo;
	private static Context context;

	/**
	 * Each call builds its own popup, views and SDK objects from the context it is given. The
	 * static context is only held while the popup is built, so no finished activity stays reachable.
	 */
	public static SharePopupWindow getInstance(Bundle savedInstanceState,
			Context context, ShareInfo shareInfo2) {
		SharePopupWindow.context = context;
		SharePopupWindow.shareInfo = shareInfo2;
		SharePopupWindow instance = new SharePopupWindow(savedInstanceState, context, shareInfo2);
		SharePopupWindow.context = null;
		return instance;
	}

	private SharePopupWindow() {
	}

	public void show(View view) {
		// The anchor view only supplies the window to attach to. The popup sits at the bottom,
		// centred horizontally, with no offset.
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public SharePopupWindow(Bundle savedInstanceState, Context context,
			ShareInfo shareInfo) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_share, null);
		weixinTv = (TextView) mMenuView
				.findViewById(R.id.pop_share_weixin_tv);
		friendTv = (TextView) mMenuView
				.findViewById(R.id.pop_share_friend_tv);
		signTv = (TextView) mMenuView.findViewById(R.id.pop_share_sign_tv);
		cancelTv = (TextView) mMenuView
				.findViewById(R.id.pop_share_cancel_tv);
		shareRl = (RelativeLayout) mMenuView.findViewById(R.id.pop_share_rl);
		// The same app id is used to create the API object and to register it; registration has to
		// happen before any sendReq.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		// initShare uses the static context field, not this argument. The two are the same when
		// built through getInstance.
		initShare(savedInstanceState);
		weixinTv.setOnClickListener(this);
		friendTv.setOnClickListener(this);
		signTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// PopupWindow needs a non-null background to dismiss on back press and on outside touches
		// on older platform versions. The transparent colour keeps the layout's own look.
		this.setBackgroundDrawable(dw);
		// 点击分享区域上方时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both the panel's top and the touch y are measured in mMenuView coordinates. Only
				// the finger-up event is checked, and every touch is consumed. For example, with
				// the panel top at 600, a release at y=400 dismisses the popup and a release at
				// 700 keeps it open.
				int height = shareRl.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every case dismisses before sharing. The scene passed to wechatShare is 0 for a chat and
		// 1 for moments, following the WeChat SDK scene values.
		switch (v.getId()) {
		case R.id.pop_share_weixin_tv:
			dismiss();
			wechatShare(0, shareInfo);
			break;
		case R.id.pop_share_friend_tv:
			dismiss();
			wechatShare(1, shareInfo);
			break;
		case R.id.pop_share_sign_tv:
			dismiss();
			sinaWeiboShare(shareInfo);
			break;
		case R.id.pop_share_cancel_tv:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 微信分享
	 * 
	 * @param shareTo
	 * @param shareInfo
	 */
	private void wechatShare(int shareTo, ShareInfo shareInfo) {
		// Without the WeChat app, only a toast is shown and no request is built.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.show("未安装微信，无法分享");
			return;
		}
		WXWebpageObject wbObj = new WXWebpageObject();
		wbObj.webpageUrl = shareInfo.shareWebUrl;
		WXMediaMessage msg = new WXMediaMessage(wbObj);
		msg.title = shareInfo.shareTitle;
		msg.description = shareInfo.shareTxt;
		// The bytes are passed as they are, so a null sharePic sends no thumbnail.
		msg.thumbData = shareInfo.sharePic;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request so the matching response can be
		// recognised.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareTo;
		wxApi.sendReq(req);
	}

	/**
	 * 新浪微博分享
	 * 
	 */
	private void initShare(Bundle savedInstanceState) {
		// This reads the static context, not a parameter. With a saved state, the context must be
		// an Activity, since it is cast to read the intent that carries a pending Weibo result
		// back to onResponse.
		sinaAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY");
		if (savedInstanceState != null) {
			sinaAPI.handleWeiboResponse(((Activity) context).getIntent(), this);
		}
	}

	// 微博分享回调
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error code 0 means success and 1 means the user cancelled. Any other code shows the
		// SDK's message, or logs when that message is empty.
		switch (baseResp.errCode) {
		case 0:
			ToastUtil.show("分享成功");
			break;
		case 1:
			ToastUtil.show("取消分享");
			break;
		default:
			if (!TextUtils.isEmpty(baseResp.errMsg)) {
				ToastUtil.show(baseResp.errMsg);
			} else {
				Log.e("shareactivity", "[onResponse]share failed!");
			}
			break;
		}
	}

	/**
	 * 微博分享
	 * 
	 * @param shareInfo
	 */
	private void sinaWeiboShare(ShareInfo shareInfo) {
		// When the Weibo app is missing, only a download-cancel listener is registered and the
		// flow goes on to checkEnvironment. A WeiboShareException thrown there is printed and
		// nothing is sent.
		sinaAPI.registerApp();
		if (!sinaAPI.isWeiboAppInstalled()) {
			sinaAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					ToastUtil.show("取消下载");
				}
			});
		}
		try {
			if (sinaAPI.checkEnvironment(true)) {
				if (sinaAPI.isWeiboAppSupportAPI()) {
					int supportApi = sinaAPI.getWeiboAppSupportAPI();
					// API level 10351 or higher gets a text-plus-image message; anything lower
					// gets text only. For example, level 10350 takes the single-message path.
					if (supportApi >= 10351) {
						sendMultiMessage(shareInfo);
					} else {
						sendSingleMessage(shareInfo);
					}
				}
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送多消息
	 */
	private void sendMultiMessage(ShareInfo shareInfo) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (!TextUtils.isEmpty(shareInfo.shareTxt)) {
			TextObject textObject = new TextObject();
			textObject.text = getUtf(shareInfo.shareTxt, shareInfo);
			weiboMessage.textObject = textObject;
		}
		// An image is attached only for non-empty bytes. BitmapFactory returns null for bytes it
		// cannot decode.
		if (shareInfo.sharePic != null && shareInfo.sharePic.length > 0) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(BitmapFactory.decodeByteArray(
					shareInfo.sharePic, 0, shareInfo.sharePic.length));
			// 设置 Image 的二进制数据
			weiboMessage.imageObject = imageObject;

		}

		// 2、初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		sinaAPI.sendRequest(request);
	}

	/**
	 * 发送单消息
	 */
	private void sendSingleMessage(ShareInfo shareInfo) {
		WeiboMessage weiboMessage = new WeiboMessage();
		// The single-message form carries text only, so sharePic is ignored. Empty text leaves the
		// message with no media object.
		if (!TextUtils.isEmpty(shareInfo.shareTxt)) {
			TextObject textObject = new TextObject();
			textObject.text = getUtf(shareInfo.shareTxt, shareInfo);
			weiboMessage.mediaObject = textObject;
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		sinaAPI.sendRequest(request);
	}

	
	/**
	 *id中文转码
	 */
	private String getUtf(String str, ShareInfo share) {
		// The text is changed only when share.frome equals "BrandFlashSaleActivity". In that case,
		// the part between "n," and "&endtime" is URL-encoded as UTF-8 and put back in place. The
		// input is expected to contain both markers, with "n," first. For example, "xn,ab
		// c&endtime=1" gives i=1, j=7 and itemId "ab c", which yields "xn,ab+c&endtime=1".
		String result = str;
		if (!TextUtils.isEmpty(str)) {
			if (share.frome.equals("BrandFlashSaleActivity")) {
				int i = 0;
				int j = 0;
				String itemId = "";
				if (str.contains("n,")) {
					i = str.indexOf("n,");
				}
				if (str.contains("&endtime")) {
					j = str.indexOf("&endtime");
				}
				itemId = str.substring(i + 2, j);
				String itemUtf = null;
				try {
					itemUtf = URLEncoder.encode(itemId, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				result = str.replace("n," + itemId
						+ "&endtime", "n," + itemUtf
						+ "&endtime");
			}
		}
		return result;
	}
}
