/*
 * Builds the account screen: on every resume it checks the global member id to choose between the
 * logged-out and logged-in panels, and when logged in it posts a signed session request for member
 * info. A successful reply updates the global session and member, saves the session, and fills in
 * the unpaid badge, avatar and display name. A session-error reply clears all saved login state
 * and opens the login guide. All taps go through one switch that opens order lists by status,
 * profile, settings, coupons, favourites, about or the dialer, and most targets are guarded by
 * isLogin. The views must be bound in initView, from onViewCreated, before onResume or the reply
 * handler touch them.
 */
package com.solveren.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.taobao.LoginGuidActivity;
import com.solveren.ui.AboutActivity;
import com.solveren.ui.MineBaseinfoActivity;
import com.solveren.ui.MineCouponActivity;
import com.solveren.ui.MineFavoriteActivity;
import com.solveren.ui.MyOrderListActivity;
import com.solveren.ui.SettingActivity;
import com.solveren.util.CircleBitmapDisplayer;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class MineFrgment extends BaseFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the layout params of the root element of fragment_mine
		// are not resolved against container, which is why the InflateParams lint warning is
		// suppressed on the class.
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs here, before onResume, so every view field is set by the time onResume
		// reads it.
		initView(view);
	}

	private void initView(View view) {
		// These options are shared with the reply handler in queryMineMessage: default_small is
		// shown while loading, for an empty URI and on failure, images are cached in memory and on
		// disk, and RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_small) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_small) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()) // 圆形显示
				.build();
		mineNoLoginRl = (RelativeLayout) view.findViewById(R.id.mine_nologin_rl);
		mineLoginRl = (RelativeLayout) view.findViewById(R.id.mine_login_rl);
		noPayRed = (ImageView) view.findViewById(R.id.mine_nopay_red_ivs);
		photoIv = (ImageView) view.findViewById(R.id.mine_photo_iv);
		loginTv = (TextView) view.findViewById(R.id.immediately_login_tv);
		noPayRl = (RelativeLayout) view.findViewById(R.id.mine_nopay_rl);
		noTakeOverTv = (TextView) view.findViewById(R.id.mine_notake_over_tv);
		noCommentTv = (TextView) view.findViewById(R.id.mine_nocomment_tv);
		afterSaleLl = (LinearLayout) view.findViewById(R.id.mine_after_sale_ll);
		mineIndentRl = (RelativeLayout) view.findViewById(R.id.mine_indent_rl);
		mineFavorableRl = (RelativeLayout) view.findViewById(R.id.mine_favorable_rl);
		mineTryoutRl = (RelativeLayout) view.findViewById(R.id.mine_tryout_rl);
		mineFavoriteRl = (RelativeLayout) view.findViewById(R.id.mine_favorite_rl);
		mineAttentionRl = (RelativeLayout) view.findViewById(R.id.mine_attention_rl);
		mineServicePhoneRl = (RelativeLayout) view.findViewById(R.id.mine_service_phone_rl);
		mineAboutLannevexRl = (RelativeLayout) view.findViewById(R.id.mine_about_lannevex_rl);
		phonetv = (TextView) view.findViewById(R.id.sevice_phone_tv);
		mineSetIv = (ImageView) view.findViewById(R.id.mine_setting_iv);
		nickNametv = (TextView) view.findViewById(R.id.mine_name_tv);
		orderRedIv = (ImageView) view.findViewById(R.id.mine_order_red_iv);
		// Every clickable view uses this fragment as its listener, so onClick must have a case for
		// each of these ids.
		mineServicePhoneRl.setOnClickListener(this);
		mineAboutLannevexRl.setOnClickListener(this);
		mineAttentionRl.setOnClickListener(this);
		mineFavoriteRl.setOnClickListener(this);
		mineTryoutRl.setOnClickListener(this);
		mineFavorableRl.setOnClickListener(this);
		mineIndentRl.setOnClickListener(this);
		afterSaleLl.setOnClickListener(this);
		noCommentTv.setOnClickListener(this);
		noTakeOverTv.setOnClickListener(this);
		noPayRl.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		photoIv.setOnClickListener(this);
		mineSetIv.setOnClickListener(this);
		mineLoginRl.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// memberId is trimmed before the check, so it must never be null, and an id of only spaces
		// counts as logged out.
		if (!TextUtils.isEmpty(GloableParams.memberId.trim())) {
			mineNoLoginRl.setVisibility(View.GONE);
			mineLoginRl.setVisibility(View.VISIBLE);
			// The query runs on each resume, so coming back from a child screen refreshes the
			// badge, avatar and name.
			queryMineMessage();
		} else {
			// Nothing is queried when logged out, so the badge is hidden here to drop any count
			// left from an earlier session.
			noPayRed.setVisibility(View.GONE);
			mineLoginRl.setVisibility(View.GONE);
			mineNoLoginRl.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {
		// Each case guarded by isLogin shows a toast and opens nothing when memberId is empty; the
		// order-list cases differ only in the status extra.
		switch (view.getId()) {
		case R.id.mine_nopay_rl:// 未支付
			if (isLogin()) {
				Intent noPayIntent = new Intent(getActivity(),
						MyOrderListActivity.class);
				noPayIntent.putExtra("status", "S2");
				startActivity(noPayIntent);
			}
			break;
		// Login is the one action not guarded, and it tells the login guide which screen it came
		// from.
		case R.id.immediately_login_tv:
			// 立即登录

			Intent intent = new Intent(getActivity(), LoginGuidActivity.class);
			intent.putExtra("fromActivity", "MineFragment");
			startActivity(intent);

			break;
		case R.id.mine_login_rl:
			if (isLogin()) {
				Intent intentMineBase = new Intent(getActivity(),
						MineBaseinfoActivity.class);
				startActivity(intentMineBase);
			}
			break;
		case R.id.mine_photo_iv:
			// 头像
			if (isLogin()) {
				Intent intentBase = new Intent(getActivity(),
						MineBaseinfoActivity.class);
				startActivity(intentBase);
			}
			break;
		case R.id.mine_setting_iv:
			// 设置
			if (isLogin()) {
				Intent intentSetting = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intentSetting);
			}
			
			break;
		case R.id.mine_notake_over_tv:
			// 未收货
			if (isLogin()) {
				Intent noTakeIntent = new Intent(getActivity(),
						MyOrderListActivity.class);
				noTakeIntent.putExtra("status", "S1");
				startActivity(noTakeIntent);
			}

			break;
			
		case R.id.mine_nocomment_tv:
			if (isLogin()) {
				Intent nocommentIntent = new Intent(getActivity(),
						MyOrderListActivity.class);
				nocommentIntent.putExtra("status", "S3");
				startActivity(nocommentIntent);
			}
			break;
		case R.id.mine_after_sale_ll:
			// 联系客服
			if (isLogin()) {
				TelephonyManager telephManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				// A SIM state of 1 is TelephonyManager.SIM_STATE_ABSENT, which gives a toast;
				// every other state, including unknown or locked, goes on to the dialer.
				if(telephManager.getSimState()==1){
					ToastUtil.show("请确认sim卡是否插入或者sim卡暂时不可用！");
				}else{
					Intent saleIntent = new Intent();
					// The DIAL action only opens the dialer with the number filled in, so no call
					// permission is needed; the number is the trimmed text shown in phonetv.
					saleIntent.setAction("android.intent.action.DIAL");
					saleIntent.setData(Uri.parse("tel:"+phonetv.getText().toString().trim()));
					startActivity(saleIntent);
				}
			}
			break;
		case R.id.mine_indent_rl:
			// 我的订单
			if (isLogin()) {
				Intent orderIntent = new Intent(getActivity(),
						MyOrderListActivity.class);
				// An empty status asks the order list for every order rather than one status.
				orderIntent.putExtra("status", "");
				startActivity(orderIntent);
			}
			break;
		case R.id.mine_favorable_rl:
			// 我的优惠券
			if (isLogin()) {
				Intent intentMc = new Intent(getActivity(),
						MineCouponActivity.class);
				startActivity(intentMc);
			}
			break;
		case R.id.mine_tryout_rl:
			// 我的试用
			if(isLogin()){
				
			}
			break;
		case R.id.mine_favorite_rl:
			// 我的收藏
			if (isLogin()) {
				Intent FavoriteIntent = new Intent(getActivity(),
						MineFavoriteActivity.class);
				startActivity(FavoriteIntent);
			}
			break;
		case R.id.mine_attention_rl:
			// 我的关注
			if(isLogin()){
				
			}
			break;
		case R.id.mine_service_phone_rl:
			// 客服电话
			if (isLogin()) {
				TelephonyManager telephManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				if(telephManager.getSimState()==1){
					ToastUtil.show("请确认sim卡是否插入或者sim卡暂时不可用！");
				}else{
					Intent callIntent = new Intent();
					callIntent.setAction("android.intent.action.DIAL");
					callIntent.setData(Uri.parse("tel:"+phonetv.getText().toString().trim()));
					startActivity(callIntent);
				}
			}
			break;
		case R.id.mine_about_lannevex_rl:
			// 关于
			if(isLogin()){
				Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
				startActivity(aboutIntent);
			}
			break;
		}
	}

	/**
	 * 查询members信息
	 */
	private void queryMineMessage() {
		// The signature is computed over this map, which holds only the session, the same value
		// sent as the session parameter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		String url = "https://api.shop.example/openapi/emc_4112_member/info";
		HttpRequestClient.getAsyncHttpClient().post(
				url,
				params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(
						getActivity(), true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							ReturnObjectInfo<LoginInfo> result) {
						// A true result from handleError is taken as success, and the member
						// fields are read only if result, info and member are all non-null.
						if (handleError(getActivity(), result)) {
							if ((null != result) && (null != result.info)
									&& (null != result.info.member)) {

								// 存储session
								GloableParams.session = result.session;
								GloableParams.member = result.info.member;
								SharedPreferencesUtil.getInstance().write(getActivity(),
										"session", GloableParams.session);
								// The red dot follows the unpaid count: noPay 3 shows it, noPay 0
								// hides it.
								if (result.info.member.noPay > 0) {
									noPayRed.setVisibility(View.VISIBLE);
								} else {
									noPayRed.setVisibility(View.GONE);
								}
								if (result.info.member.userImg != null
										&& !TextUtils
												.isEmpty(result.info.member.userImg)) {
									ImageLoader
											.getInstance()
											.displayImage(
													result.info.member.userImg,
													photoIv, options);
								} else {
									// Falling back to the placeholder stops an avatar from a
									// previous account from staying on screen.
									photoIv.setImageResource(R.drawable.default_small);
								}
								// Only loginType "lannevex" shows nickName; every other login type
								// shows name. Both fall back to the placeholder when null or blank
								// after trimming.
								if(!GloableParams.loginType.trim().equals("lannevex")){
									if (result.info.member.name != null
											&& !TextUtils
													.isEmpty(result.info.member.name.trim())) {
										nickNametv.setText(result.info.member.name.trim());
									} else {
										nickNametv.setText("昵称");
									}

								}else{
									if (result.info.member.nickName != null
											&& !result.info.member.nickName.trim().equals("")) {
										nickNametv.setText(result.info.member.nickName.trim());
									} else {
										nickNametv.setText("昵称");
									}
								}
							} else {
								// A success with no member data hides only the badge and leaves
								// the name and avatar as they were.
								noPayRed.setVisibility(View.GONE);
							}
						} else {
							// msg_code "0x006" is treated as an invalid session; other failures
							// leave the login state alone.
							if ((result != null) && (result.msg_code != null)
									&& result.msg_code.trim().equals("0x006")) {//session异常
								// Fields are cleared to empty strings, not null, because onResume
								// calls trim() on memberId and the name branch calls trim() on
								// loginType.
								GloableParams.member = null;
								GloableParams.loginType = "";
								GloableParams.session = "";
								GloableParams.memberId = "";
								// Clearing the saved copies too keeps the old session from coming
								// back on the next launch, and the next onResume shows the
								// logged-out panel.
								SharedPreferencesUtil.getInstance().write(
										getActivity(), "memberId", "");
								SharedPreferencesUtil.getInstance().write(
										getActivity(), "loginType", "");
								SharedPreferencesUtil.getInstance().write(
										getActivity(), "session", "");
								Intent intent = new Intent(getActivity(),
										LoginGuidActivity.class);
								startActivity(intent);
							}
						}
					}
				});
	}
	/**
	 * 判断是否登录
	 */
	Boolean isLogin(){
		// Unlike onResume, this check does not trim the id.
		if (TextUtils.isEmpty(GloableParams.memberId)) {
			ToastUtil.show("请先登录");
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Built once in initView and reused for every avatar load.
	 */
	private DisplayImageOptions options;
	private RelativeLayout mineNoLoginRl, mineLoginRl;
	private TextView noTakeOverTv, noCommentTv;
	TextView nickNametv;
	private RelativeLayout noPayRl, mineIndentRl, mineFavorableRl,
			mineTryoutRl, mineFavoriteRl, mineAttentionRl,
			mineServicePhoneRl, mineAboutLannevexRl;
	private LinearLayout afterSaleLl;

	/**
	 * noPayRed is the unpaid-order dot that onResume and the reply handler show or hide.
	 */
	ImageView noPayRed, orderRedIv;
	private ImageView photoIv;
	private TextView loginTv;
	/**
	 * Its displayed text is the number passed to the dialer by both phone cases.
	 */
	TextView phonetv;
	private ImageView mineSetIv;
}
