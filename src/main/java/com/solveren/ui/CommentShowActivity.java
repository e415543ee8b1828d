/*
 * Lets the user write a comment on an article and post it to the rest endpoint. onCreate wires the
 * title bar's function button to read the text field, and a non-empty trimmed text goes to
 * submitComment. submitComment builds a signed request from the intent's "uid" and "articleid"
 * extras, the typed content and the shared session, then closes the screen once the server's
 * answer passes the check.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.bean.BaseReturnInfoNew;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 秀：评论文章（"commitFlag" 为 "sub" 时发表评论；"uid" 作者，"articleid" 文章）
 */
public class CommentShowActivity extends BaseActivity {

	private EditText commentEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_show);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("评论");
		titleUtil.setBack(this);
		commentEt = (EditText) findViewById(R.id.comment_show_et);
		titleUtil.setFunctionTv("发表");
		titleUtil.setFunctionClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty and shows the
				// prompt instead of sending a request.
				String content = commentEt.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.show("请输入评论内容");
				} else {
					submitComment(content);
				}
			}
		});
	}

	private void submitComment(String content) {
		// The map feeds only getSignValue, while the params carry the same five fields plus the
		// resulting sign, so the two sets must be kept in step when a field is added or renamed.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "lannevex.article.comment");
		map.put("uid", getIntent().getStringExtra("uid"));
		map.put("aid", getIntent().getStringExtra("articleid"));
		map.put("content", content);
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.comment");
		params.put("uid", getIntent().getStringExtra("uid"));
		params.put("aid", getIntent().getStringExtra("articleid"));
		params.put("content", content);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post("https://api.shop.example/rest?", params,
				new JsonResponseHandleWithDialog<BaseReturnInfoNew>(this, true, true) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							BaseReturnInfoNew result) {
						// Only a result that handleErrorNew passes shows the toast and closes the
						// screen; otherwise the screen and the typed text stay as they are.
						if (handleErrorNew(CommentShowActivity.this, result)) {
							ToastUtil.show("评论成功");
							finish();
						}
					}
				});
	}
}
