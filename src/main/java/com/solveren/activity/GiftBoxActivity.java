/*
 * Shows the current gift-box campaign and sends the user into either the application flow or the
 * report flow. onCreate wires the views, sizes the logo to a 16:9 band and loads the latest
 * campaign in the background at once. On success the campaign id and goods list are stored on the
 * shared application object, where both button handlers and later screens read them. The apply
 * button asks the server whether the user may apply and, by returned status, opens the
 * invite-code, already-taken or failure-result screen and closes this one. The try button checks
 * whether a report was already sent and opens either the already-taken screen or the report
 * screen.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.SimpleImageDownLoader;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.FullHeightListView;
import com.lannevex.view.gifbox.GiftBoxAsyncTask;
import com.lannevex.view.gifbox.ReportOptionInfo;
import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.GiftBoxActivityInfo;
import com.solveren.bean.ReportNativeReturnInfo;
import com.solveren.engine.impl.GifBoxEngineImpl;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GiftBoxActivity extends BaseActivity implements OnClickListener {

	private NavegationUtil nau;
	private TextView tvRule;
	private ImageView ivLogo;
	private Button btApply;
	private Button btTry;
	private FullHeightListView flv;
	private GifBoxEngineImpl reportImpl;

	private UILApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_giftbox);

		application = (UILApplication) getApplication();

		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("领取嗨密盒");
		tvRule = (TextView) findViewById(R.id.tv_giftbox_rule);

		ivLogo = (ImageView) findViewById(R.id.iv_giftbox_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivLogo.getLayoutParams();
		// The height is 9/16 of the screen width so the logo fills a 16:9 area; for example, a
		// 1080-pixel-wide display gives 1080 * 9 / 16 = 607, because integer division drops the
		// .5.
		lp.height = getDeviceDisplay().widthPixels * 9 / 16;
		ivLogo.setLayoutParams(lp);

		btApply = (Button) findViewById(R.id.bt_giftbox_apply);
		btTry = (Button) findViewById(R.id.bt_giftbox_try);
		btApply.setOnClickListener(this);
		btTry.setOnClickListener(this);

		flv = (FullHeightListView) findViewById(R.id.flv_giftbox_listview);

		// The load starts only after every view is found, because its callback writes into tvRule,
		// ivLogo and flv.
		getData();
	}

	private void getData() {
		reportImpl = new GifBoxEngineImpl();
		new GiftBoxAsyncTask<Void, Void, DataReturnInfo<GiftBoxActivityInfo>>(this) {

			@Override
			protected DataReturnInfo<GiftBoxActivityInfo> doInBackground(Void... params) {

				return reportImpl.getLasterActivity();
			}

			@Override
			protected void onPostExecuteCloseDialog(DataReturnInfo<GiftBoxActivityInfo> returnInfo) {
				// Any status other than 1 only shows the server message, and the application's
				// campaign id and goods list are left as they were.
				if (returnInfo.status != 1)
					ToastUtils.show(returnInfo.msg);
				else {
					GiftBoxActivityInfo data = returnInfo.data;
					// The id is kept on the application so that applyBox, commitReport and the
					// result and confirm-order screens all send the same campaign id.
					application.giftboxActId = data.act_id;
					// The description arrives as HTML markup and is rendered as styled text rather
					// than raw tags.
					tvRule.setText(Html.fromHtml(data.description));

					SimpleImageDownLoader loader = new SimpleImageDownLoader();
					// The view's current width is passed as the target size for the downloaded
					// image.
					loader.downloadImageAsync(data.img, ivLogo.getWidth(), ivLogo);
					// This one list backs both this screen's list and, through the application
					// field, the goods list on the confirm-order screen.
					application.giftBoxGoodsList = data.goods;
					GiftBoxOrderGoodsAdapter ga = new GiftBoxOrderGoodsAdapter(GiftBoxActivity.this, data.goods);
					flv.setAdapter(ga);
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_giftbox_apply:
			applyBox();
			break;
		case R.id.bt_giftbox_try:
			commitReport();
			break;
		default:
			break;
		}

	}

	private void applyBox() {
		new GiftBoxAsyncTask<Void, Void, BaseReturnInfo>(this) {

			@Override
			protected BaseReturnInfo doInBackground(Void... params) {
				GifBoxEngineImpl gifEngine = new GifBoxEngineImpl();
				return gifEngine.applyBox(application.giftboxActId, getWindow().getContext());
			}

			@Override
			protected void onPostExecuteCloseDialog(BaseReturnInfo returnInfo) {
				// Each of statuses 91, 96 and 97 opens another screen and finishes this one, while
				// any other status only shows the message and keeps the user here.
				if (returnInfo.status == 91) {// 91填写邀请码
					Intent intt = new Intent(GiftBoxActivity.this, GifBoxCodeActivity.class);
					startActivity(intt);
					finish();
				} else if (returnInfo.status == 96) {

					Intent alreadyTookIntent = new Intent(GiftBoxActivity.this, AlreadyTookActivity.class);
					// The "from" extra tells the already-taken screen which button led there;
					// commitReport sends "try" instead.
					alreadyTookIntent.putExtra("from", "apply");
					startActivity(alreadyTookIntent);
					finish();

				} else if (returnInfo.status == 97) {
					ToastUtils.show(returnInfo.msg);
					Intent intt = new Intent(GiftBoxActivity.this, GiftBoxCommitResult.class);
					// RESULT_ERROR makes the result screen show its failure panel and skip the
					// invite-code query.
					intt.putExtra(GiftBoxCommitResult.KEY_RESULT, GiftBoxCommitResult.RESULT_ERROR);
					startActivity(intt);
					finish();
				} else {
					ToastUtils.show(returnInfo.msg);
				}

			}

		}.execute();

	}

	public void commitReport() {
		new GiftBoxAsyncTask<Void, Void, DataReturnInfo<ReportNativeReturnInfo>>(this) {

			@Override
			protected DataReturnInfo<ReportNativeReturnInfo> doInBackground(Void... params) {
				GifBoxEngineImpl reportImpl = new GifBoxEngineImpl();

				// This uses the campaign id stored by getData, so it depends on that earlier load
				// having succeeded.
				return reportImpl.checkIsReported(application.giftboxActId);

			}

			@Override
			protected void onPostExecuteCloseDialog(DataReturnInfo<ReportNativeReturnInfo> returnInfo) {
				// Only statuses 0 and 1 navigate; any other status shows the message only when it
				// is non-empty, so a failure with no message leaves the screen unchanged.
				if (returnInfo.status == 1 || returnInfo.status == 0) {
					// 0:已经提交过
					// 其他状态:提示返回的信息
					if (returnInfo.status == 0) {
						Intent alreadyTookIntent = new Intent(GiftBoxActivity.this, AlreadyTookActivity.class);
						alreadyTookIntent.putExtra("from", "try");
						startActivity(alreadyTookIntent);
						finish();
					} else {
						// On status 1 the returned report options are handed to the report screen
						// as a Serializable extra under "reportoptions".
						ArrayList<ReportOptionInfo> goodsList = returnInfo.data.goods;
						Intent intt = new Intent(GiftBoxActivity.this, GiftBoxReportActivity.class);
						Bundle data = new Bundle();
						data.putSerializable("reportoptions", goodsList);
						intt.putExtras(data);
						startActivity(intt);
						finish();
					}

				} else if (!TextUtils.isEmpty(returnInfo.msg)) {
					ToastUtils.show(returnInfo.msg);
				}

			}

		}.execute();

	}
}
