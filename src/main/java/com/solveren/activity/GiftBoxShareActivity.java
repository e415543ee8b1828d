/*
 * Turns an invite code extra into share info before the parent share screen reads its intent.
 */
package com.solveren.activity;

import android.os.Bundle;

import com.solveren.bean.ShareInfo;

/**
 * 礼盒邀请好友：把邀请码（extra "code"）做成分享信息，交给 CommonShareActivity 分享到第三方
 */
public class GiftBoxShareActivity extends CommonShareActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String code = getIntent().getStringExtra("code");
		// Share info is built only when a code was given and the caller has not already supplied
		// share info. It has to be done before super.onCreate, which reads it.
		if (code != null && getIntent().getSerializableExtra(KEY_SHARE_INFO) == null) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.shareTitle = "嗨密盒免费试用";
			shareInfo.shareTxt = "我在申请嗨密盒免费试用，填我的邀请码" + code + "一起来领吧~";
			shareInfo.frome = "GiftBoxShareActivity";
			getIntent().putExtra(KEY_SHARE_INFO, shareInfo);
		}
		super.onCreate(savedInstanceState);
	}
}
