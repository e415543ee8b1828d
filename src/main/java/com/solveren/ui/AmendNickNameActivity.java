/*
 * Lets the user edit their nickname. The field is prefilled from the "nickName" intent extra, and
 * a clear icon is shown only while the field holds text. The title bar's save action checks the
 * trimmed input and posts it, with the session and a signature, to the change-nickname endpoint.
 * On a successful response the activity shows a toast and finishes.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:修改昵称页面
 * @className:AmendNickNameActivity.java
 */
public class AmendNickNameActivity extends BaseActivity {

	private EditText nickNameEt;

	private ImageView deleteIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_nickname);
		initView();
		initData();
	}

	private void initData() {
		// The extra is optional; when it is absent the field starts empty. The value is trimmed
		// before it is shown.
		if (getIntent().hasExtra("nickName")) {
			nickNameEt.setText(getIntent().getStringExtra("nickName").trim());
		}

	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("修改昵称");
		titleUtil.tvFunction.setText("保存");
		// saveListener is an instance field, and field initializers run when the object is built,
		// before onCreate, so it is already non-null here.
		titleUtil.setFunctionClick(saveListener);
		titleUtil.setBack(this);

		deleteIv = (ImageView) findViewById(R.id.amend_nickname_delete_iv);
		nickNameEt = (EditText) findViewById(R.id.amend_nickname_et);
		nickNameEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Runs after every change to the text, including the setText calls from initData and
			// from the clear icon, so the icon's visibility always follows whether the text is
			// empty.
			public void afterTextChanged(Editable s) {
				String keywords = nickNameEt.getText().toString();
				if (!TextUtils.isEmpty(keywords)) {
					deleteIv.setVisibility(View.VISIBLE);
				} else {
					deleteIv.setVisibility(View.GONE);
				}
			}
		});

		// 清除输入内容点击事件
		deleteIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				nickNameEt.setText("");
				deleteIv.setVisibility(View.GONE);
			}
		});

	}

	View.OnClickListener saveListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The keyboard is hidden first, whether or not validation then passes.
			ToolUtil.HideKeyboard(v);
			requestRegister();
		}
	};

	/**
	 * 发送请求修改昵称
	 */
	private void requestRegister() {
		// All checks use the trimmed text, so a name made only of spaces counts as empty. The 24
		// limit is checked by ToolUtil.isOverMax on the trimmed value.
		if (TextUtils.isEmpty(nickNameEt.getText().toString().trim())) {
			ToastUtil.show("请输入昵称");
		} else if (ToolUtil.isOverMax(nickNameEt.getText().toString().trim(), 24)){
			ToastUtil.show("主人，昵称已超出字数限制！");
		}else {
			String nickName = nickNameEt.getText().toString().trim();

			// This map repeats the posted fields except sign and is passed only to getSignValue,
			// so the signature is computed over the same values that are sent.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("session", GloableParams.session);
			map.put("nickName", nickName);

			RequestParams params = new RequestParams();
			params.put("session", GloableParams.session);
			params.put("nickName", nickName);
			params.put("sign", HttpRequestClient.getSignValue(map));

			HttpRequestClient.getAsyncHttpClient().post(AmendNickNameActivity.this,
					"http://www.mall.example/openapi/emc_4112_member/change_nick_name", params,
					new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true, true) {
						public void onSuccess(int arg0, Header[] arg1, String arg2, BaseReturnInfo arg3) {
							// The toast and finish happen only when handleError accepts the
							// result; otherwise the screen stays open with the entered text.
							if (handleError(AmendNickNameActivity.this, arg3)) {
								ToastUtil.show("修改昵称成功");
								finish();
							}
						}
					});
		}
	}

}
