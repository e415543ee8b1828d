/*
 * Presents share targets for one ShareInfo that arrives in the launching intent, and sends it to
 * the chosen one: WeChat chat or timeline, Sina Weibo, Tencent Weibo, SMS or email. onCreate must
 * find the ShareInfo before it creates the WeChat API, the Sina share API (initShare) and the
 * click handlers (initView); without it the screen closes at once. onClick routes the same
 * shareInfo field to one sender method per button. Sina Weibo answers come back through
 * onNewIntent, or through the intent of a recreated activity, into handleWeiboResponse, which
 * calls onResponse. Tencent Weibo sharing needs a stored access token, which auth obtains and
 * saves for the next tap, and the text sent to either Weibo passes through getUtf first.
 */
package com.solveren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.utils.ToastUtils;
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
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 礼盒频道分享到第三方界面
 *
 */
public class CommonShareActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    // IWeiboAPI的实例
    private IWeiboShareAPI sinaAPI;
    /**
     * WeChat API handle, created and registered in onCreate; wechatShare uses it to check that the
     * client is installed and to send the request.
     */
    private IWXAPI wxApi;
    private TextView tvWeChat, tvWeFriend, tvSinaWeibo, tvTxWeibo, tvSms, tvEmail;
    private Button btCancel;
    // 分享信息
    private ShareInfo shareInfo;
    /**
     * Intent extra key under which callers put a Serializable ShareInfo; onCreate reads it and
     * finishes the activity when it is missing.
     */
    public final static String KEY_SHARE_INFO = "shareinfo";

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftbox_share);
        // The share methods read this field, so the screen is closed rather than left usable when
        // it is null.
        shareInfo = (ShareInfo) getIntent().getSerializableExtra(KEY_SHARE_INFO);
        if (shareInfo == null) {
            ToastUtils.show("数据异常！");
            finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // Registration happens before any click can reach wechatShare, because initView runs
            // after it.
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // initShare runs before initView so that sinaAPI exists by the time a Sina click can
            // arrive.
            initShare(savedInstanceState);
            initView();
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result by relaunching this activity; handleWeiboResponse
        // parses that intent and, when parsing succeeds, calls onResponse.
        sinaAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 初始化微博分享
     */
    private void initShare(Bundle savedInstanceState) {
        // Created on each onCreate that has a share info, so onNewIntent and sinaWeiboShare can
        // use it.
        sinaAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        if (savedInstanceState != null) {
            // 注意：第三方应用接收到来自微博客户端的请求后，需要调用sinaAPI.handleWeiboResponse来接收微博客户端返回的数据。
            // 执行成功，返回true，并调用onResponse；失败返回false，不调用上述回调
            sinaAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        tvWeChat = (TextView) findViewById(R.id.tv_giftbox_share_wechat);
        tvWeFriend = (TextView) findViewById(R.id.tv_giftbox_share_friend);
        tvSinaWeibo = (TextView) findViewById(R.id.tv_giftbox_share_sina);
        tvTxWeibo = (TextView) findViewById(R.id.tv_giftbox_share_txweibo);
        tvSms = (TextView) findViewById(R.id.tv_giftbox_share_sms);
        tvEmail = (TextView) findViewById(R.id.tv_giftbox_share_email);
        btCancel = (Button) findViewById(R.id.bt_giftbox_share_cancel);

        tvWeChat.setOnClickListener(this);
        tvWeFriend.setOnClickListener(this);
        tvSinaWeibo.setOnClickListener(this);
        tvTxWeibo.setOnClickListener(this);
        tvSms.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_giftbox_share_wechat:
                // Both WeChat buttons send the same request; only the scene differs, session
                // targeting a chat and timeline the user's timeline.
                wechatShare(SendMessageToWX.Req.WXSceneSession, shareInfo);
                break;
            case R.id.tv_giftbox_share_friend:
                wechatShare(SendMessageToWX.Req.WXSceneTimeline, shareInfo);
                break;
            case R.id.tv_giftbox_share_sina:
                sinaWeiboShare(shareInfo);
                break;
            case R.id.tv_giftbox_share_txweibo:
                tencentWeiboShare(shareInfo);
                break;
            case R.id.tv_giftbox_share_sms:
                // The SMS carries only the text; title, web URL and picture are not included.
                sms(shareInfo.shareTxt);
                break;
            case R.id.tv_giftbox_share_email:
                sendMail(shareInfo);
                break;
            case R.id.bt_giftbox_share_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    // 点击跳转到系统
    private void sms(String content) {

        // The empty "smsto:" address leaves the recipient for the user to choose in the messaging
        // app.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", content);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002);
    }

    // 邮箱发送
    private void sendMail(ShareInfo shareInfo) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, shareInfo.shareTitle);
        email.putExtra(android.content.Intent.EXTRA_TEXT, shareInfo.shareTxt);
        // The chooser lists the apps that handle ACTION_SEND for this type so the user can pick a
        // mail client; the title becomes the subject and the text the body.
        startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
    }

    // 微信分享
    private void wechatShare(int scene, ShareInfo shareInfo) {
        // Without the client the request could not be delivered, so the method stops with a
        // message instead.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show("未安装微信，无法分享");
            return;
        }
        WXWebpageObject wbObj = new WXWebpageObject();
        wbObj.webpageUrl = shareInfo.shareWebUrl;

        WXMediaMessage msg = new WXMediaMessage(wbObj);
        msg.title = shareInfo.shareTitle;
        msg.description = shareInfo.shareTxt;
        // thumbData takes the raw picture bytes as they are; no decoding or resizing happens here.
        msg.thumbData = shareInfo.sharePic;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells this request
        // apart from others.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        wxApi.sendReq(req);
    }


    /**
     * 腾讯微博授权
     */
    private void auth(long appid, String app_secket) {
        // The application context is captured for storing the token, so the listener's writes do
        // not go through this activity.
        final Context context = getApplicationContext();
        // The listener is registered before AuthHelper.auth starts the flow, and each of its four
        // callbacks unregisters it, so it serves a single attempt.
        AuthHelper.register(this, appid, app_secket, new OnAuthListener() {
            @Override
            public void onWeiBoNotInstalled() {
                AuthHelper.unregister(CommonShareActivity.this);
                // When sign-on through the installed client is not possible, the SDK's Authorize
                // activity is opened as the fallback authorization screen.
                Intent i = new Intent(CommonShareActivity.this, Authorize.class);
                startActivity(i);
            }

            @Override
            public void onWeiboVersionMisMatch() {
                AuthHelper.unregister(CommonShareActivity.this);
                Intent i = new Intent(CommonShareActivity.this, Authorize.class);
                startActivity(i);
            }

            @Override
            public void onAuthFail(int result, String err) {
                // The toast joins the numeric result and the error text with no separator, e.g.
                // result 5 and "denied" show "5denied".
                Toast.makeText(CommonShareActivity.this,
                        result + err, Toast.LENGTH_LONG).show();
                AuthHelper.unregister(CommonShareActivity.this);
            }

            @Override
            public void onAuthPassed(String name, WeiboToken token) {
                // tencentWeiboShare and txweiboSharePic read these keys back; ACCESS_TOKEN in
                // particular decides whether the next tap authorizes again or shares.
                Util.saveSharePersistent(context, "ACCESS_TOKEN",
                        token.accessToken);
                Util.saveSharePersistent(context, "EXPIRES_IN",
                        String.valueOf(token.expiresIn));
                Util.saveSharePersistent(context, "OPEN_ID", token.openID);
                Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
                Util.saveSharePersistent(context, "CLIENT_ID",
                        Util.getConfig().getProperty("APP_KEY"));
                // Stored in whole seconds, e.g. 12345678 ms becomes "12345".
                Util.saveSharePersistent(context, "AUTHORIZETIME",
                        String.valueOf(System.currentTimeMillis() / 1000l));
                // Authorization only saves the token; the share itself is not sent, so the user
                // must tap Tencent Weibo again.
                AuthHelper.unregister(CommonShareActivity.this);
            }
        });

        AuthHelper.auth(this, "");
    }

    /**
     * 腾讯微博分享
     */
    private void tencentWeiboShare(ShareInfo shareInfo) {
        // An empty or missing token routes to auth; any stored token goes straight to sharing.
        String accessToken = Util.getSharePersistent(getApplicationContext(),
                "ACCESS_TOKEN");
        if (TextUtils.isEmpty(accessToken)) {
            // APP_KEY must be a numeric string here, since Long.valueOf throws
            // NumberFormatException otherwise.
            long appid = Long.valueOf(Util.getConfig()
                    .getProperty("APP_KEY"));
            String app_secket = Util.getConfig().getProperty(
                    "APP_KEY_SEC");
            auth(appid, app_secket);
        } else {
            txweiboSharePic(shareInfo);
        }
    }

    /**
     * 腾讯微博分享，带图片
     */
    private void txweiboSharePic(ShareInfo shareInfo) {
        // The account is built from the token that auth saved.
        AccountModel account = new AccountModel(Util.getSharePersistent(
                getApplicationContext(), "ACCESS_TOKEN"));
        WeiboAPI weiboAPI = new WeiboAPI(account);
        // The text is adjusted by getUtf and the picture is sent by its URL, sharePicUrl, not by
        // the byte array used for WeChat and Sina.
        weiboAPI.addPicUrl(CommonShareActivity.this, getUtf(shareInfo.shareTxt, shareInfo), "json",
                0.0, 0.0, shareInfo.sharePicUrl, 0, 0, new HttpCallback() {
                    @Override
                    public void onResult(Object object) {
                        // Results that are not a ModelResult are ignored; for a ModelResult the
                        // SDK's message is shown on success and on failure alike.
                        if (object instanceof ModelResult<?>) {
                            ModelResult<?> rsl = (ModelResult<?>) object;
                            if (rsl.isSuccess()) {
                                ToastUtils.show(rsl.getError_message());
                            } else {
                                ToastUtils.show(rsl.getError_message());
                            }
                        }
                    }
                }, null, 4);
    }

    /**
     * 新浪微博分享
     */
    private void sinaWeiboShare(ShareInfo shareInfo) {
        // 1. 初始化微博的分享SDK
        sinaAPI.registerApp();
        // 未安装微博客户端时注册下载监听
        if (!sinaAPI.isWeiboAppInstalled()) {
            // The listener only reports a cancelled download offer; it is registered only when no
            // client is installed, before checkEnvironment runs.
            sinaAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    ToastUtils.show("取消下载");
                }
            });
        }

        // 2. 发送微博
        try {
            // checkEnvironment(true) either returns a result or throws WeiboShareException, which
            // is caught below and only printed.
            if (sinaAPI.checkEnvironment(true)) {
                if (sinaAPI.isWeiboAppSupportAPI()) {
                    int supportApi = sinaAPI.getWeiboAppSupportAPI();
                    // Clients reporting an API level of 10351 or more get text plus picture, lower
                    // ones get text only; when isWeiboAppSupportAPI is false nothing is sent.
                    if (supportApi >= 10351) {
                        sendMultiMessage(shareInfo); // 分享微博文字、图片
                    } else {
                        sendSingleMessage(shareInfo); // 仅支持分享微博文字
                    }
                }
            }
        } catch (WeiboShareException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方向微博客户端发送微博（文字、图片）
     * <p/>
     * 注意：调用前需 sinaAPI.isWeiboAppSupportAPI() 返回true，且 sinaAPI.getWeiboAppSupportAPI()
     * >= 10351。
     */
    private void sendMultiMessage(ShareInfo shareInfo) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Text and image are each optional; a message with neither is still sent.
        if (!TextUtils.isEmpty(shareInfo.shareTxt)) {
            // 用于传递第三方向微博发送的文本消息
            TextObject textObject = new TextObject();
            // 分享调整
            String shartText = getUtf(shareInfo.shareTxt, shareInfo);
            textObject.text = shartText;
            weiboMessage.textObject = textObject;
        }

        if (shareInfo.sharePic != null && shareInfo.sharePic.length > 0) {
            // 用于传递第三方向微博发送的图片消息
            ImageObject imageObject = new ImageObject();
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
            imageObject.setImageObject(BitmapFactory.decodeByteArray(shareInfo.sharePic, 0, shareInfo.sharePic.length));
            weiboMessage.imageObject = imageObject;
        }


        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        sinaAPI.sendRequest(request);
    }

    /**
     * 第三方向微博客户端发送微博（仅文字，用于 getWeiboAppSupportAPI() < 10351）
     */
    private void sendSingleMessage(ShareInfo shareInfo) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // With empty text, mediaObject stays unset and the request carries no content.
        if (!TextUtils.isEmpty(shareInfo.shareTxt)) {
            TextObject textObject = new TextObject();
            // 分享调整
            String shartText = getUtf(shareInfo.shareTxt, shareInfo);
            textObject.text = shartText;
            // The single-message form holds one media object, which is why the picture is never
            // attached on this path.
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
     * 分享调整：品牌闪购分享时，对"n,"与"&endtime"之间的内容做URL编码
     */
    private String getUtf(String text, ShareInfo share) {
        String shartText;
        // Only texts from BrandFlashSaleActivity that hold "n," and, after it, "&endtime" are rewritten
        // (an upcoming sale's own page holds neither). All other text is returned unchanged.
        if (!TextUtils.isEmpty(text) && share.frome.equals("BrandFlashSaleActivity")
                && text.contains("n,") && text.indexOf("&endtime") >= text.indexOf("n,") + 2) {
            // indexOf finds the first "n,".
            int start = text.indexOf("n,");
            // Both searches return the first match; the guard above ensures end is at least start
            // + 2, so the substring is never reversed. Example: "...?n,a b&endtime=9" gives s = "a
            // b", which becomes "a+b", yielding "...?n,a+b&endtime=9".
            int end = text.indexOf("&endtime");
            String s = text.substring(start + 2, end);
            String code = null;
            try {
                // URLEncoder turns spaces into "+" and other characters outside letters, digits
                // and ".-*_" into %XX escapes of their UTF-8 bytes.
                code = URLEncoder.encode(s, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // replace substitutes every occurrence of the exact "n," + s + "&endtime" span, not
            // only the first one found above.
            shartText = text.replace("n," + s + "&endtime", "n," + code + "&endtime");
        } else {
            shartText = text;
        }
        return shartText;
    }

    /**
     * @see {@link IWeiboHandler.Response}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0: // 成功
                ToastUtils.show("分享成功");
                break;
            case 1: // 取消
                ToastUtils.show("取消分享");
                break;
            default:
                // Other codes show the client's message when present and otherwise only write a
                // log entry, so a failure with an empty message shows the user nothing.
                if (!TextUtils.isEmpty(baseResp.errMsg)) {
                    ToastUtils.show(baseResp.errMsg);
                } else {
                    Log.e("giftboxshareactivity", "[onResponse]share failed!");
                }
                break;
        }
    }
}
