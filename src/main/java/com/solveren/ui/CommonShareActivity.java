/*
 * Lets the user share one ShareInfo, passed in the launching Intent, through WeChat chat or
 * Moments, Sina Weibo, Tencent Weibo, SMS or email. onCreate reads the ShareInfo, creates the
 * WeChat and Sina API objects, and only then wires the click listeners, so every handler can rely
 * on shareInfo, wxApi and sinaAPI being set. Each click goes to one channel method that builds
 * that channel's request from the same ShareInfo fields. Sina results come back as an Intent,
 * through onNewIntent or a recreated activity, and handleWeiboResponse turns them into onResponse
 * toasts. Tencent Weibo posts directly when a stored access token exists; otherwise it runs
 * authorization first.
 */
package com.solveren.ui;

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

import com.solveren.R;
import com.solveren.bean.ShareInfo;
import com.solveren.util.ToastUtil;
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
 * @ClassName: CommonShareActivity
 * @Description:分享activity 支持(新浪微博，腾讯微博，微信，朋友圈，email,sms)
 * 使用方法：将ShareInfo以KEY_SHARE_INFO为键放入Intent后启动本activity
 */
public class CommonShareActivity extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response{

	   /**
	    * Callers must store a Serializable ShareInfo under this key; onCreate reads it with
	    * getSerializableExtra.
	    */
	   public static final String KEY_SHARE_INFO = "shareinfo";
	   private TextView tvWeChat;        //微信
	   private TextView tvWeFriend;      //朋友圈
	   private TextView tvSinaWeibo;     //新浪微博
	   private TextView tvTxWeibo;       //腾讯微博
	   private TextView tvSms;           //sms
	   private TextView tvEmail;         //email
	   private Button   btCancel;        //取消
	   /**
	    * Assigned once in onCreate, then read by every click handler; views only get listeners
	    * when it is non-null.
	    */
	   private ShareInfo shareInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		shareInfo = (ShareInfo)getIntent().getSerializableExtra(KEY_SHARE_INFO);
		// With no ShareInfo, the activity toasts and finishes without creating either API object
		// or wiring any button.
		if(shareInfo == null){
			ToastUtil.show("数据异常！");
			finish();
		}else{
			// The WeChat API is created and registered before initView, so a click can never reach
			// wechatShare with wxApi unset.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			initShare(savedInstanceState);
			initView();
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleWeiboResponse reads a Weibo share response from the new Intent and delivers it to
		// onResponse, since this activity is passed as the handler.
		sinaAPI.handleWeiboResponse(intent, this);
	}
	
    private void initShare(Bundle savedInstanceState) {
    	//创建微博分享实例
    	sinaAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
    	// A recreated activity may still hold a pending Weibo response in its launching Intent, so
    	// it is handled here as well as in onNewIntent.
    	if (savedInstanceState != null) {
    		sinaAPI.handleWeiboResponse(getIntent(), this);
    	}
    }
    
    /**
     * Created in initShare from onCreate; used by onNewIntent and sinaWeiboShare.
     */
    private IWeiboShareAPI  sinaAPI;	
	private void initView(){
		tvWeChat   = (TextView)findViewById(R.id.tv_giftbox_share_wechat);
		tvWeFriend = (TextView)findViewById(R.id.tv_giftbox_share_friend);
		tvSinaWeibo= (TextView)findViewById(R.id.tv_giftbox_share_sina);
		tvTxWeibo  = (TextView)findViewById(R.id.tv_giftbox_share_txweibo);
		tvSms      = (TextView)findViewById(R.id.tv_giftbox_share_sms);
		tvEmail    = (TextView)findViewById(R.id.tv_giftbox_share_email);
		btCancel   = (Button)findViewById(R.id.bt_giftbox_share_cancel);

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
		// Scene 0 sends to a WeChat chat and scene 1 to Moments; the SMS path carries only
		// shareTxt.
		switch (v.getId()) {
		case R.id.tv_giftbox_share_wechat://微信
				wechatShare(0,shareInfo);
			break;
		case R.id.tv_giftbox_share_friend://朋友圈
				wechatShare(1,shareInfo);
			break;
		case R.id.tv_giftbox_share_sina://新浪微博分享
			sinaWeiboShare(shareInfo);
			break;
		case R.id.tv_giftbox_share_txweibo://腾讯微博分享
			tencentWeiboShare(shareInfo);
			break;
		case R.id.tv_giftbox_share_sms://sms
			sms(shareInfo.shareTxt);
			break;
		case R.id.tv_giftbox_share_email://email
			sendMail(shareInfo);
			break;
		case R.id.bt_giftbox_share_cancel://取消
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void sms(String content) {
		// An smsto: URI with no number opens the messaging app with the recipient left blank; the
		// text goes in the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", content);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(sendIntent, 1002);
	}
	
	private void sendMail(ShareInfo shareInfo){
		  // The chooser lets the user pick any app that accepts ACTION_SEND, with the title as
		  // subject and shareTxt as body; request code 1001 differs from the SMS code 1002.
		  Intent email=new Intent(android.content.Intent.ACTION_SEND);
	      email.setType("plain/text");
	      //设置邮件默认标题
	      email.putExtra(android.content.Intent.EXTRA_SUBJECT,shareInfo.shareTitle);
	      //设置要默认发送的内容
	      email.putExtra(android.content.Intent.EXTRA_TEXT, shareInfo.shareTxt);
	      //调用系统的邮件系统
	      startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"),1001);
	}
	
	/**
	 * 微信分享
	 * @param scene 0 聊天  1 朋友圈
	 */
	private void wechatShare(int scene, ShareInfo shareInfo) {
		 // Without the WeChat app no request is built; the user only sees a toast.
		 if (!wxApi.isWXAppInstalled()) {
	            ToastUtil.show("未安装微信，无法分享"); 
	            return;
	        }
		 WXWebpageObject wbObj = new WXWebpageObject();
		 wbObj.webpageUrl = shareInfo.shareWebUrl;
		 WXMediaMessage msg = new WXMediaMessage(wbObj);
		 msg.title = shareInfo.shareTitle;
		 msg.description = shareInfo.shareTxt;
       	 // sharePic is passed as raw bytes for the thumbnail; the page URL, title and text fill
       	 // the rest of the message.
       	 msg.thumbData = shareInfo.sharePic;
	     SendMessageToWX.Req req = new SendMessageToWX.Req();
	     // The current time in milliseconds serves as the transaction id that tags this request.
	     req.transaction = String.valueOf(System.currentTimeMillis());; 
	     req.message = msg;
	     req.scene = scene;
	     wxApi.sendReq(req);
	}

	private IWXAPI wxApi;
	
	
	/**
	 * 腾讯微博授权接口  
	 * @param appid
	 * @param app_secket
	 */
	private void auth(long appid, String app_secket){
		 	// The application context is captured for the callback so the saved token is written
		 	// through a context that outlives this activity.
		 	final Context context = getApplicationContext();
	        // Every listener branch calls AuthHelper.unregister, so the registration lasts for one
	        // authorization attempt.
	        AuthHelper.register(this, appid, app_secket, new OnAuthListener() {
	            // 如果手机没有安装腾讯微博客户端，走这里
	            @Override
	            public void onWeiBoNotInstalled() {
	                // With no usable Tencent Weibo client, authorization falls back to the SDK's
	                // Authorize activity.
	                AuthHelper.unregister(CommonShareActivity.this);
	                Intent i = new Intent(CommonShareActivity.this, Authorize.class);
	                CommonShareActivity.this.startActivity(i);
	            }
	            // 如果腾讯微博版本太低，走这里
	            @Override
	            public void onWeiboVersionMisMatch() {
	                AuthHelper.unregister(CommonShareActivity.this);
	                Intent i = new Intent(CommonShareActivity.this, Authorize.class);
	                CommonShareActivity.this.startActivity(i);
	            }
	            // 授权失败，走这里
	            @Override
	            public void onAuthFail(int result, String err) {
	                // The toast text is the numeric result code joined directly to the error
	                // string, for example 5 and "denied" give "5denied".
	                Toast.makeText(CommonShareActivity.this, result + err,
	                        Toast.LENGTH_LONG).show();
	                AuthHelper.unregister(CommonShareActivity.this);
	            }
	            // 授权成功，走这里
	            @Override
	            public void onAuthPassed(String name, WeiboToken token) {
	            	// 授权之后保存相关信息到sharePreference中
	                Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
	                // expiresIn is stored as a string; AUTHORIZETIME is stored in whole seconds,
	                // e.g. 1700000000123 ms becomes "1700000000".
	                Util.saveSharePersistent(context, "EXPIRES_IN",
	                        String.valueOf(token.expiresIn));
	                Util.saveSharePersistent(context, "OPEN_ID", token.openID);
	                // The refresh token is stored as an empty string rather than a value from the
	                // WeiboToken.
	                Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
	                Util.saveSharePersistent(context, "CLIENT_ID",
	                        Util.getConfig().getProperty("APP_KEY"));
	                Util.saveSharePersistent(context, "AUTHORIZETIME",
	                        String.valueOf(System.currentTimeMillis() / 1000l));
	                AuthHelper.unregister(CommonShareActivity.this);
	            }
	        });
	        // This only starts the flow; the outcome arrives through the listener above.
	        AuthHelper.auth(this, "");
	}

    private void tencentWeiboShare(ShareInfo shareInfo) {
    	String accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
    	// A missing token sends the user to authorization; onAuthPassed saves a token but does not
    	// share, so a later tap finds the token and goes to txweiboSharePic.
    	if(TextUtils.isEmpty(accessToken)){	
    		// Long.valueOf throws NumberFormatException if APP_KEY is not a whole number.
    		long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
    		String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
    		auth(appid, app_secket);
    	}else{
    		txweiboSharePic(shareInfo);
    	}
	}
    
    //分享带图片
    private void txweiboSharePic(ShareInfo shareInfo) {
    	String config_token = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
        AccountModel account = new AccountModel(config_token);
        WeiboAPI weiboAPI = new WeiboAPI(account);
        // The text goes through getUtf first, the position is given as 0.0/0.0, and the picture is
        // sent by sharePicUrl rather than by sharePic bytes.
        weiboAPI.addPicUrl(this, getUtf(shareInfo.shareTxt, shareInfo), "json", 0.0d,
                0.0d, shareInfo.sharePicUrl, 0, 0, new HttpCallback() {
                    @Override
                    public void onResult(Object object) {
                    	// Results that are not a ModelResult produce no message at all.
                    	if(object instanceof ModelResult){
                    		ModelResult rsl = (ModelResult)object;
                    		if(rsl.isSuccess()){
                    			ToastUtil.show("分享成功");
                    		}else{
                    			ToastUtil.show(rsl.getError_message());
                    		}
                    	}
                    }
                }, null, 4);
	}

    private void sinaWeiboShare(ShareInfo shareInfo){
        sinaAPI.registerApp();
    	// When the Sina client is missing, a download listener is registered whose only callback
    	// shows a toast on cancel.
    	if(!sinaAPI.isWeiboAppInstalled()){
	    	sinaAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() { 
	    	    @Override 
	    	    public void onCancel() {
	    	    	//取消下载
	    	    	ToastUtil.show("取消下载");
	    	    } 
	    	});  
	    }
	    try {
	    	// A client whose supported API level is at least 10351 gets text plus image; a lower
	    	// level gets a text-only message.
	    	if(sinaAPI.checkEnvironment(true)){
		    	//检查微博客户端环境是否正常
		    	if(sinaAPI.isWeiboAppSupportAPI()){
		    		//是否支持微博Api、true：说明当前微博客户端支持SDK，可以进行正常的分享流程
		    		if(sinaAPI.getWeiboAppSupportAPI() >= 10351){
		    			sendMultiMessage(shareInfo);
		    		} else{
		    			sendSingleMessage(shareInfo);
		    		}
		    	} 
	    	}
        } catch (WeiboShareException e) {
            // A WeiboShareException from the environment checks is only printed; the user gets no
            // toast.
            e.printStackTrace();
        }
	}
    
    //发送消息到微博，同时分享图片和文字
    private void sendMultiMessage(ShareInfo shareInfo) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); 
        // Empty text is left out, and the image is added only when sharePic holds at least one
        // byte.
        if(!TextUtils.isEmpty(shareInfo.shareTxt)){
        	TextObject textObject = new TextObject(); 
            textObject.text =getUtf(shareInfo.shareTxt, shareInfo);
            weiboMessage.textObject = textObject;
        }
        if((shareInfo.sharePic != null)&&(shareInfo.sharePic.length > 0)){
	        ImageObject imageObject = new ImageObject(); 
	        //设置图片
	        imageObject.setImageObject(BitmapFactory.decodeByteArray(shareInfo.sharePic,0, shareInfo.sharePic.length)); 
	        weiboMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        sinaAPI.sendRequest(request);
    }
    
    //发送消息到微博，旧版客户端只分享文字
    private void sendSingleMessage(ShareInfo shareInfo) {
        // Older clients get the text alone; if shareTxt is empty, mediaObject stays unset.
        WeiboMessage weiboMessage = new WeiboMessage(); 
        if(!TextUtils.isEmpty(shareInfo.shareTxt)){
        	TextObject textObject = new TextObject(); 
            textObject.text =getUtf(shareInfo.shareTxt, shareInfo);
            weiboMessage.mediaObject = textObject;
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        sinaAPI.sendRequest(request);
    }
    
    /**
     * 特卖分享时将文本中"n,"与"&endtime"之间的内容进行utf-8编码
     * @param str 分享文本
     * @param share 分享信息
     * @return 处理后的分享文本
     */
    private String getUtf(String str,ShareInfo share){
    	String shartText = str;
    	String content = null;
    	// 特卖
    	if(!TextUtils.isEmpty(str)&&share.frome.equals("BrandFlashSaleActivity")){
    		int start = 0;
    		int end   = 0;
    		// Each marker's first occurrence is used, and end stays 0 when "&endtime" is absent.
    		if(str.contains("n,")){
    			start = str.indexOf("n,");
    		}
    		if(str.contains("&endtime")){
    			end   = str.indexOf("&endtime");
    		}
    		// Without "n,", or with "&endtime" before the end of "n,", the text is returned
    		// untouched; a missing "&endtime" fails this test because end is 0.
    		if(!str.contains("n,") || end < start+2){
    			return shartText;
    		}
    		// Example: "see n,x y&endtime" gives start 4 and end 9, so s is "x y", URLEncoder
    		// makes it "x+y", and the result is "see n,x+y&endtime".
    		String s = str.substring(start+2, end);
    		try {
    			content = URLEncoder.encode(s, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		// String.replace changes every occurrence of the exact marker-value-marker sequence,
    		// not just the one found.
    		shartText = str.replace("n,"+s+"&endtime", "n,"+content+"&endtime");
		}
    	
    	return shartText;
    }



	@Override
	public void onResponse(BaseResponse baseResp) {
		// Per the case comments, 0 means shared and 1 means cancelled; any other code shows errMsg
		// when present and otherwise only logs.
		switch (baseResp.errCode) {
        case 0://成功
        	ToastUtil.show("分享成功");
            break;
        case 1://取消
        	ToastUtil.show("取消分享");
            break;
        default:
        	if(!TextUtils.isEmpty(baseResp.errMsg)){
        		ToastUtil.show(baseResp.errMsg);
        	}else{
        		Log.e("shareactivity", "[onResponse]share failed!");
        	}
            break;
        }
		
	}

}
