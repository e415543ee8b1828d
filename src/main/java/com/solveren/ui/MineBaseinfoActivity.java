/*
 * Shows the logged-in member's avatar, nickname and mobile number, and opens the screens that edit
 * them. The profile is fetched in onResume rather than onCreate, so after the nickname, password
 * or phone screens close, the page shows the values the server now holds. A successful fetch also
 * replaces GloableParams.member, so other screens reading it see the same data. The four rows
 * share one click listener that picks the target screen by view id.
 */
package com.solveren.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.CircleBitmapDisplayer;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:个人资料页面（我的 › 头像），进入修改昵称、修改密码、绑定手机、我的二维码
 * @className:MineBaseinfoActivity.java
 */
public class MineBaseinfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView photoIv;
	private TextView nickNameTv, phoneTv;
	/**
	 * Built once in onCreate and reused for every avatar load.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_baseinfo);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("个人资料");
		titleUtil.setBack(this);
		// RGB_565 uses two bytes per pixel instead of four. CircleBitmapDisplayer redraws into an
		// ARGB_8888 bitmap, so the area outside the circle still ends up transparent.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.default_small)
				.showImageOnFail(R.drawable.default_small)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()) // 圆形显示
				.build();
		photoIv = (ImageView) findViewById(R.id.baseinfo_photo_iv);
		nickNameTv = (TextView) findViewById(R.id.baseinfo_nickname_tv);
		phoneTv = (TextView) findViewById(R.id.baseinfo_phone_tv);
		findViewById(R.id.baseinfo_nickname_rl).setOnClickListener(this);
		findViewById(R.id.baseinfo_pwd_rl).setOnClickListener(this);
		findViewById(R.id.baseinfo_phone_rl).setOnClickListener(this);
		findViewById(R.id.baseinfo_qrcode_rl).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so each visit sends a new member-info request.
		queryMineMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseinfo_nickname_rl:
			// 修改昵称
			Intent nickIntent = new Intent(this, AmendNickNameActivity.class);
			// The nickname currently shown is passed so the next screen can start from it; before
			// the first response arrives, this is whatever text the layout holds.
			nickIntent.putExtra("nickName", nickNameTv.getText().toString());
			startActivity(nickIntent);
			break;
		case R.id.baseinfo_pwd_rl:
			// 修改密码
			startActivity(new Intent(this, AmendPasswordActivity.class));
			break;
		case R.id.baseinfo_phone_rl:
			// 绑定手机
			startActivity(new Intent(this, BindPhoneNumberActivity.class));
			break;
		case R.id.baseinfo_qrcode_rl:
			// 我的二维码
			startActivity(new Intent(this, MineQrCodeActivity.class));
			break;
		}
	}

	/**
	 * 查询会员信息
	 */
	private void queryMineMessage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/info", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<LoginInfo> result) {
						// All three checks must pass before member is read; if any fails, the
						// views keep their previous text and GloableParams.member is left
						// unchanged.
						if (handleError(MineBaseinfoActivity.this, result) && result.info != null
								&& result.info.member != null) {
							GloableParams.member = result.info.member;
							// An empty userImg skips the load entirely, so the image view keeps
							// what it already showed rather than the empty-uri placeholder from
							// options.
							if (!TextUtils.isEmpty(result.info.member.userImg)) {
								ImageLoader.getInstance().displayImage(result.info.member.userImg, photoIv, options);
							}
							nickNameTv.setText(result.info.member.nickName);
							phoneTv.setText(result.info.member.mobile);
						}
					}
				});
	}
}
