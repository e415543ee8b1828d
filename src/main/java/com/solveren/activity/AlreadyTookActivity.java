/*
 * Tells the user that a gift-box offer was already claimed or submitted, with wording chosen by
 * the "from" extra. On creation it fetches an invite code for the application's giftboxActId in
 * the background. The share button opens GiftBoxShareActivity with that code. If the code is still
 * empty, it shows an error toast and fetches again.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.gifbox.GiftBoxAsyncTask;
import com.solveren.R;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.GiftBoxInviteCode;
import com.solveren.engine.impl.GifBoxEngineImpl;

public class AlreadyTookActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key and its values; only VAL_APPALY is checked here, ignoring case.
	 */
	public static final String KEY_FROM = "from";
	public static final String VAL_TRY = "try";
	public static final String VAL_APPALY = "apply";

	private Button btFriend;
	private TextView tvResult;
	private NavegationUtil nau;
	private UILApplication application;
	/**
	 * Empty until queryId succeeds, and set back to null when a query fails.
	 */
	private String code;
	private GifBoxEngineImpl giftboxEng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_took);
		
		nau = new NavegationUtil();
		nau.init(this);
		
		giftboxEng = new GifBoxEngineImpl();
		application=(UILApplication) getApplication();
		
		btFriend = (Button) findViewById(R.id.shared_friend_btn);
		btFriend.setOnClickListener(this);
		
		tvResult=(TextView) findViewById(R.id.tv_giftbox_result);
		String from=getIntent().getStringExtra(KEY_FROM);
		// A missing extra is null, which fails equalsIgnoreCase and gets the "submitted" wording.
		if(VAL_APPALY.equalsIgnoreCase(from)){
			tvResult.setText("您已经领过啦~");
		}else{
			tvResult.setText("您已经提交过啦~");
		}
		
		queryId();
		// Replaces the listener set above on the same button; both apply the same empty-code
		// check.
		findViewById(R.id.shared_friend_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(code)){
					ToastUtils.show("数据异常，请重试");
					queryId();
				}else{
					Intent intent=new Intent(AlreadyTookActivity.this, GiftBoxShareActivity.class);
					intent.putExtra("code", code);
					startActivity(intent);
				}
			}
		});
	}

	private void queryId() {
		
		new GiftBoxAsyncTask<Void, Void, DataReturnInfo<GiftBoxInviteCode>>(this) {

			@Override
			protected DataReturnInfo<GiftBoxInviteCode> doInBackground(
					Void... params) {
				return giftboxEng.getInviteCode(application.giftboxActId);
			}

			@Override
			protected void onPostExecuteCloseDialog(
					DataReturnInfo<GiftBoxInviteCode> result) {
				// Status 1 or 4 is taken to carry an invite code; any other status shows the
				// server's message.
				if(result.status==1||result.status==4){
					code=result.data.inv_code;
				}else{
					ToastUtils.show(result.msg);
					code=null;
				}
				
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if(R.id.shared_friend_btn == v.getId()){
			if(TextUtils.isEmpty(code)){
				ToastUtils.show("数据异常，请重试");
				queryId();
			}else{
				Intent intent=new Intent(AlreadyTookActivity.this, GiftBoxShareActivity.class);
				intent.putExtra("code", code);
				startActivity(intent);
			}
		}
	}

}
