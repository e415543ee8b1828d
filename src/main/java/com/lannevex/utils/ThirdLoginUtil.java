/*
 * Wires the host screen's Taobao, QQ and Sina Weibo login buttons to three sign-in flows and turns
 * each flow's result into a shop login. Taobao login, and QQ login when SSO is unsupported, open a
 * web view for a result. The host must hand that result to handleResult, which also forwards other
 * request codes to the Weibo SSO handler and the Tencent instance, whose listeners AuthListener
 * and BaseUiListener then fire. Each successful path gets a token, nickname and user id. In an
 * AsyncTask it calls nickLogin, writes the "login" preferences and sets GloableParams.nick; back
 * on the main thread it runs loginAfter when GloableParams.LoginAfterActivity is set, then
 * finishes the screen. mSsoHandler and mTencent are the state shared between starting a login and
 * handling its callback.
 */
package com.lannevex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lannevex.constant.GloableParams;
import com.solveren.R;
import com.solveren.activity.CartCompleteEditActivity;
import com.solveren.activity.CartEmptyActivity;
import com.solveren.engine.impl.CartCheckEngineImpl;
import com.solveren.engine.impl.NickLoginEngineImpl;
import com.solveren.taobao.QQLoginWebView;
import com.solveren.taobao.TaoBaoLoginWebView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is itself the click listener for all three buttons, so onClick dispatches on the view
 * id.
 */
public class ThirdLoginUtil implements View.OnClickListener {

	/**
	 * The host screen: its view tree holds the buttons, and it launches the web views and receives
	 * their results.
	 */
	private Activity activity;

	private final String TAG = ThirdLoginUtil.class.getName();
	private Button btTaoBaoLogin;

	/**
	 * 淘宝登录页面的请求码
	 */
	private final int RESULT_TAOBAO = 1212;
	/**
	 * QQ登录页面的请求码
	 */
	private final int RESULT_QQ = 1414;

	/**
	 * QQ登录的按钮
	 */
	private Button btQQLogin;

	/**
	 * QQ登录的具体实例
	 */
	private Tencent mTencent;

	/**
	 * 新浪登录的按钮
	 */
	private Button btSinaLogin;

	/**
	 * 新浪登录的授权
	 */
	private WeiboAuth mWeiboAuth;

	/**
	 * 新浪SSO授权处理
	 */
	private SsoHandler mSsoHandler;

	/**
	 * The activity's layout must already be set, since initView finds the buttons with
	 * findViewById. A null activity is only logged; no field is set and no button is wired.
	 */
	public ThirdLoginUtil(Activity activity) {
		if (activity == null) {
			Log.e(TAG, "ThirdLoginUtil init param activity is null!");
			return;
		}
		this.activity = activity;

		// initThrid runs first so that mTencent and mWeiboAuth exist before any button can be
		// clicked.
		initThrid();
		initView();
	}

	/**
	 * 初始化第三方
	 */
	private void initThrid() {
		// QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				activity.getApplicationContext());

		// 新浪 微博
		String SCOPE = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
		
		// WeiboAuth keeps the app key, redirect URL and SCOPE; sinaLogin later wraps it in an
		// SsoHandler.
		mWeiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				SCOPE);
	}

	/**
	 * A layout may hold any subset of the three buttons; a missing one is skipped, so its flow
	 * cannot be started.
	 */
	private void initView() {

		btTaoBaoLogin = (Button) activity.findViewById(R.id.but_to_loginpage);
		if (btTaoBaoLogin != null) {
			btTaoBaoLogin.setOnClickListener(this);
		}

		btQQLogin = (Button) activity.findViewById(R.id.but_to_loginpage_qq);
		if (btQQLogin != null) {
			btQQLogin.setOnClickListener(this);
		}

		btSinaLogin = (Button) activity.findViewById(R.id.but_to_loginpage_sina);
		if (btSinaLogin != null) {
			btSinaLogin.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.but_to_loginpage:
			taobaoLogin(activity);
			break;
		case R.id.but_to_loginpage_sina:
			sinaLogin(activity);
			break;
		case R.id.but_to_loginpage_qq:
			qqLogin(activity);
			break;
		}
	}

	/**
	 * 淘宝登录
	 */
	private void taobaoLogin(Activity activity) {
		// response_type=token asks for the token itself rather than a code; the web view's result
		// comes back in the "taobao" extra that handleResult parses.
		String url = "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_TAOBAO_CLIENT_ID&view=wap";
		Intent intent = new Intent();
		intent.setClass(activity, TaoBaoLoginWebView.class);
		intent.putExtra("url", url);
		// handleResult matches this request code to pick the Taobao parser.
		activity.startActivityForResult(intent, RESULT_TAOBAO);
	}

	/**
	 * 新浪登录
	 */
	private void sinaLogin(Activity activity) {
		// Kept in a field because handleResult must pass the activity result to authorizeCallBack
		// on this same handler; a new one is built on each click.
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(activity));
	}

	/**
	 * QQ登录
	 */
	private void qqLogin(Activity activity) {
		 // Without SSO support the login runs in QQLoginWebView and returns under RESULT_QQ; with
		 // SSO, Tencent's own login answers through BaseUiListener.
		 if (!mTencent.isSupportSSOLogin(activity)) {
			// 没有QQ客户端时，用网页授权登录
			try {
				String REDIRECT_URL = "http://www.shop.example/openapi/qq_oauth_callback/login/";
				// The redirect URL must be encoded to sit inside the redirect_uri query parameter;
				// UTF-8 is always available in Java, so the catch is not expected to run.
				String REDIRECT_URL_ENCODE = URLEncoder.encode(REDIRECT_URL,"utf-8");
				String url = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri="
						+ REDIRECT_URL_ENCODE
						+ "&scope=get_user_info&display=mobile&state=aHR0cDovL3d3dy5oaXRhby5jb20v";
				Intent intent = new Intent();
				intent.setClass(activity, QQLoginWebView.class);
				intent.putExtra("url", url);
				activity.startActivityForResult(intent, RESULT_QQ);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// An already valid session starts nothing, so the click then has no visible effect.
			if (!mTencent.isSessionValid()) {
				 mTencent.login(activity, "get_simple_userinfo", new BaseUiListener(activity));
			}
		}
	}

	/**
	 * Called only from the background steps of the login tasks; it passes the provider token,
	 * callback URL, nickname and provider user id to NickLoginEngineImpl.
	 */
	private void nickLogin(String token, String finalurl, String nickname,
			String userid) {

		NickLoginEngineImpl nickLoginEngineImpl = new NickLoginEngineImpl();
		nickLoginEngineImpl.nickLogin(token, finalurl, nickname, userid);
	}

	/**
	 * 第三方返回成功进行跳转
	 */
	public void loginAfter(final Activity activity) {
		// Mode 0 is Context.MODE_PRIVATE. This stores whatever GloableParams holds for nick and
		// member_id at this point.
		SharedPreferences sp = activity.getSharedPreferences("login", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("nickname", GloableParams.nick);
		edit.putString("member_id", GloableParams.member_id);
		edit.commit();
		
		// 登录成功后跳转
		if(GloableParams.LoginAfterActivity == CartCompleteEditActivity.class){
			new AsyncTask<Void, Void, Integer>() {
				protected Integer doInBackground(Void... params) {
					CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();
					cartCheckEngineImpl.cartCheck();
					int number = cartCheckEngineImpl.get_cart_number();
					return number;
				}

				protected void onPostExecute(Integer result) {
					// For example, 3 items opens CartCompleteEditActivity and 0 opens
					// CartEmptyActivity; either way the activity is finished.
					if(result > 0){
						Intent cartCompleteIntent = new Intent(activity,
								CartCompleteEditActivity.class);
						activity.startActivity(cartCompleteIntent);
						activity.finish();
					}else{
						Intent cartEmptyIntent = new Intent(activity,
								CartEmptyActivity.class);
						activity.startActivity(cartEmptyIntent);
						activity.finish();
					}
				}
			}.execute();
		}else{
			// Other destinations are started without finishing here; each caller finishes the
			// activity right after.
			Intent intent = new Intent(activity,
					GloableParams.LoginAfterActivity);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 第三方登陆返回结果处理
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
	// The host activity must pass its onActivityResult arguments here, since results of
	// startActivityForResult arrive at the activity. Every code but RESULT_TAOBAO goes to the
	// Weibo and Tencent callbacks, and RESULT_QQ is parsed again below, so it reaches both.
	if (requestCode == RESULT_TAOBAO) {
			// A null data means the web view closed without a result, and nothing happens.
			if (data != null) {
				// Expects key=value pairs in which access_token, taobao_user_nick and
				// taobao_user_id each appear and each is followed by another '&'.
				String taobaoLoginStr = data.getStringExtra("taobao");

				// 查找用户名在字符串中的位置
				int userNickIndex = taobaoLoginStr.indexOf("taobao_user_nick");
				String userNicksubstring = taobaoLoginStr.substring(userNickIndex);
				int userNickspilt = userNicksubstring.indexOf("&");

				// 查找taobao的token
				int tokenIndex = taobaoLoginStr.indexOf("access_token");
				String tokensubstring = taobaoLoginStr.substring(tokenIndex);
				int tokenspilt = tokensubstring.indexOf("&");
				// 13 is the length of "access_token=", so for "access_token=abc&x=1" the token is
				// substring(13, 16) = "abc".
				final String token = tokensubstring.substring(13, tokenspilt);
				// 17 is the length of "taobao_user_nick="; the nickname stays URL-encoded here.
				final String nickname = userNicksubstring.substring(17, userNickspilt);

				// 查找用户的id
				int userIdIndex = taobaoLoginStr.indexOf("taobao_user_id");
				String userIdstring = taobaoLoginStr.substring(userIdIndex);
				int userIdspilt = userIdstring.indexOf("&");
				// 15 is the length of "taobao_user_id=".
				final String userId = userIdstring.substring(15, userIdspilt);

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {

						// nickLogin receives the raw, still encoded nickname, while
						// GloableParams.nick and the stored preference get the decoded one.
						String decodeName = URLDecoder.decode(nickname);
						GloableParams.nick = decodeName;
						String finalurl = "https://www.shop.example/openapi/taobao_oauth_callback/login_app/";
						nickLogin(token, finalurl, nickname, userId);

						SharedPreferences sp = activity.getSharedPreferences(
								"login", 0);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("logintype", "taobao");
						edit.putString("token", token);
						edit.putString("nickname", decodeName);
						edit.putString("userid", userId);
						edit.commit();
												
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// 登录成功后跳转
						if (GloableParams.LoginAfterActivity != null) {
							loginAfter(activity);
						}
						// The activity is finished even when no destination is set.
						activity.finish();
					}
				}.execute();
			}
		} else {
			// 新浪微博、QQ授权回调
			if (mSsoHandler != null) {
				// mSsoHandler exists only after a Sina click, so before one only Tencent sees the
				// result.
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == RESULT_QQ) {
			if (data != null) {

				String qqLoginStr = data.getStringExtra("QQ");

				// Same "access_token=" prefix as Taobao, so the token again starts at offset 13
				// and ends before the next '&'.
				final int tokenIndex = qqLoginStr.indexOf("access_token");
				String tokensubstring = qqLoginStr.substring(tokenIndex);
				final int tokenspilt = tokensubstring.indexOf("&");
				final String token = tokensubstring.substring(13, tokenspilt);

				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						Map<String, String> paramid = new HashMap<String, String>();
						paramid.put("access_token", token);
						// First asks the me endpoint for the openid that belongs to this token.
						InputStream idIs = HttpClientUtil.getLoginInputStream(
								paramid, "https://graph.qq.com/oauth2.0/me",
								activity);
						String openidStr = HttpClientUtil.getString(idIs);

						// 查找用户的openid
						int userIdIndex = openidStr.indexOf("openid");
						String userIdstring = openidStr.substring(userIdIndex);
						// 9 is the length of openid":" and the -1 drops the closing quote. In
						// openid":"ABC"} the '}' is at index 13, so substring(9, 12) gives ABC.
						String openid = userIdstring.substring(9,
								userIdstring.indexOf("}") - 1);

						Map<String, String> param = new HashMap<String, String>();
						param.put("access_token", token);
						param.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
						param.put("openid", openid);
						Logger.d(TAG, openid + "openidopenid");
						InputStream inputStream = HttpClientUtil
								.getLoginInputStream(param,
										"https://graph.qq.com/user/get_user_info",
										activity);
						String string = HttpClientUtil.getString(inputStream);

						try {
							// A body without nickname, or one that is not JSON, ends in the catch
							// and returns false, which shows the failure toast.
							org.json.JSONObject jsonObject = new org.json.JSONObject(
									string);
							String nickname = jsonObject.getString("nickname");
							GloableParams.nick = nickname;
							String finalurl = "https://www.shop.example/openapi/qq_oauth_callback/login_app/";
							nickLogin(token, finalurl, nickname, openid);

							SharedPreferences sp = activity
									.getSharedPreferences("login", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("logintype", "qq");
							edit.putString("token", token);
							edit.putString("nickname", nickname);
							edit.putString("userid", openid);
							edit.commit();
							return true;

						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// a failed user info request or answer is no login: the screen stays
						if (!result) {
							ToastUtils.show("登录失败,请重试~");
							return;
						}
						// 登录成功后跳转
						if (GloableParams.LoginAfterActivity != null) {
							loginAfter(activity);
						}
						activity.finish();
						// Fades instead of the default transition while this screen closes.
						activity.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}.execute();
			}
		}
	}

	/**
	 * 新浪 认证结果处理
	 */
	public class AuthListener implements WeiboAuthListener {

		/**
		 * Raw users/show response of the latest request, kept only in this field.
		 */
		private String info;
		private Activity activity;
		
		public AuthListener(Activity activity){
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// A missing or invalid token starts no request, so the login then does nothing
			// visible.
			if (accessToken != null && accessToken.isSessionValid()) {
				// 当前 Token
				final String token = accessToken.getToken();
				// 当前用户的ID
				final String uid = accessToken.getUid();
				// users/show returns this uid's profile, and its "name" becomes the nickname.
				final String urlStr = "https://api.weibo.com/2/users/show.json"
						+ "?uid=" + uid + "&access_token=" + token;
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						// Any exception, from a network failure to a missing name, is caught here
						// and returns false.
						try {
							URL url = new URL(urlStr);
							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();
							InputStream is = connection.getInputStream();
							info = HttpClientUtil.getString(is);

							JSONObject jsonObject = new JSONObject(info);
							String name = jsonObject.getString("name");
							GloableParams.nick = name;
							String finalurl = "https://www.shop.example/openapi/sina_oauth_callback/login_app/";
							nickLogin(token, finalurl, name, uid);

							SharedPreferences sp = activity
									.getSharedPreferences("login", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("logintype", "sina");
							edit.putString("token", token);
							edit.putString("nickname", name);
							edit.putString("userid", uid);
							edit.commit();
							return true;

						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// a failed user info request or answer is no login: the screen stays
						if (!result) {
							ToastUtils.show("登录失败,请重试~");
							return;
						}
						// 登录成功后跳转
						if (GloableParams.LoginAfterActivity != null) {
							loginAfter(activity);
						}
						activity.finish();
					}
				}.execute();
			}
		}

		/**
		 * Cancelling leaves the screen as it is.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
		}

	}

	/**
	 * QQ 授权结果处理
	 */
	public class BaseUiListener implements IUiListener {

		private Activity activity;
		
		public BaseUiListener(Activity activity){
			this.activity = activity;
		}
		
		@Override
		public void onComplete(Object arg0) {
			// The cast expects the Tencent login response to be a JSONObject.
			doComplete((JSONObject) arg0);
		}

		protected void doComplete(final JSONObject values) {
			try {
				// A response without openid throws here, and the catch below drops the login
				// without a toast.
				final String openid = values.getString("openid");
				// Token and app id come from mTencent, not from values.
				final String accessToken = mTencent.getAccessToken();
				final String appId = mTencent.getAppId();
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Boolean doInBackground(Void... params) {

						Map<String, String> param = new HashMap<String, String>();
						param.put("access_token", accessToken);
						param.put("oauth_consumer_key", appId);
						param.put("openid", openid);

						InputStream inputStream = HttpClientUtil
								.getLoginInputStream(param,
										"https://graph.qq.com/user/get_user_info",
										activity);
						String string = HttpClientUtil.getString(inputStream);
						Logger.d(TAG, string);
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(
									string);
							String nickname = jsonObject.getString("nickname");
							GloableParams.nick = nickname;
							String finalurl = "https://www.shop.example/openapi/qq_oauth_callback/login_app/";
							nickLogin(accessToken, finalurl, nickname, openid);

							SharedPreferences sp = activity
									.getSharedPreferences("login", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("logintype", "qq");
							edit.putString("token", accessToken);
							edit.putString("nickname", nickname);
							edit.putString("userid", openid);
							edit.commit();
							return true;

						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// a failed user info request or answer is no login: the screen stays
						if (!result) {
							ToastUtils.show("登录失败,请重试~");
							return;
						}
						// 登录成功后跳转
						if (GloableParams.LoginAfterActivity != null) {
							loginAfter(activity);
						}
						activity.finish();
						activity.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}.execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Cancelling leaves the screen as it is.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			// Errors are only logged; the user sees no message.
			Logger.d(TAG, e.errorMessage);
			Logger.d(TAG, e.errorDetail);
		}
	}
}
