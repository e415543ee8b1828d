/*
 * Confirm-order screen where the user picks a shipping address and submits the gift-box
 * application. onCreate fills the fixed order fields (status text, today's date, the order id of a
 * newly created order object) and lists the goods stored on the application by the gift-box
 * screen. onStart reloads the default address each time the screen becomes visible, and
 * fillShipAddr switches between the filled and empty address panels and sets the address the
 * submit button needs. Submitting sends the campaign id, the formatted address, the nickname, the
 * mobile number and the application's stored invite code, then opens the result screen in success
 * or error mode and finishes.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.gifbox.GiftBoxAsyncTask;
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.bean.GifBoxApplyReturnInfo;
import com.solveren.bean.GifBoxOrder;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.GifBoxEngineImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * @Desc 确认订单页
 * 
 */
@SuppressLint("SimpleDateFormat")
public class GiftBoxConfrimOrderActivity extends BaseActivity implements OnClickListener {
	public static final String KEY_ORDER = "gifboxorder";
	private NavegationUtil nau;
	private LinearLayout llShipInfo;
	private ListView lvOrder;
	private TextView tvOrderStatus;
	private TextView tvOrderId;
	private TextView tvBuyTime;
	private TextView tvRecver;
	private TextView tvTel;
	private TextView tvAddress;
	/**
	 * A new, empty order object whose only use here is the order_id shown in the order-id text.
	 */
	private GifBoxOrder giftOrder = new GifBoxOrder();
	private Address address;// 收货地址
	private LinearLayout llShipInfoEmpty;
	private Button btCommit;

	private AddressManagerEngineImpl addressEng;
	private GifBoxEngineImpl giftboxEng;
	private UILApplication application;
	private String shipID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gifboxconfirmbox);
		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("提交申请");

		application = (UILApplication) getApplication();
		giftboxEng = new GifBoxEngineImpl();
		addressEng = new AddressManagerEngineImpl();

		tvOrderStatus = (TextView) findViewById(R.id.tv_applybox_orderstatus);
		tvOrderStatus.setText(getString(R.string.giftbox_confirmorder_orderstatus, "等待买家付款"));

		Calendar time = Calendar.getInstance();
		Date date = time.getTime();
		// The buy time is the device's current date as year-month-day, computed once in onCreate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		tvBuyTime = (TextView) findViewById(R.id.tv_applybox_buytime);
		tvBuyTime.setText(getString(R.string.giftbox_confirmorder_buytime, dateStr));

		tvOrderId = (TextView) findViewById(R.id.tv_applybox_orderid);
		tvOrderId.setText(getString(R.string.giftbox_confirmorder_orderid, giftOrder.order_id));

		tvRecver = (TextView) findViewById(R.id.tv_applybox_reciver);

		tvTel = (TextView) findViewById(R.id.tv_applybox_rectel);
		tvAddress = (TextView) findViewById(R.id.tv_applybox_recaddr);

		lvOrder = (ListView) findViewById(R.id.lv_applybox_order);
		GiftBoxOrderGoodsAdapter adapter = new GiftBoxOrderGoodsAdapter(this, application.giftBoxGoodsList);
		lvOrder.setAdapter(adapter);

		llShipInfo = (LinearLayout) findViewById(R.id.ll_applybox_shipinfo);
		llShipInfoEmpty = (LinearLayout) findViewById(R.id.ll_applybox_shipinfo_empty);

		llShipInfo.setOnClickListener(this);
		llShipInfoEmpty.setOnClickListener(this);

		btCommit = (Button) findViewById(R.id.bt_applybox_commit);
		btCommit.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The query runs in onStart rather than onCreate, so the address is read again after the
		// user returns from the address manager.
		queryAddress();
	}

	private void queryAddress() {
		// The address is cleared first so that submitting is refused while the query runs and when
		// no default address is found.
		this.address = null;
		new AsyncTask<Void, Void, Address>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = BaseHelper.showProgress(GiftBoxConfrimOrderActivity.this, null, "卖力的读取ing~", false, true);
			}

			@Override
			protected Address doInBackground(Void... params) {
				addressEng.addressManager();
				// The count comes from a static method after addressManager() runs, and the list
				// is scanned only when the count is positive.
				int addrCount = AddressManagerEngineImpl.getAddressNum();
				if (addrCount > 0) {
					List<Address> addrList = addressEng.getAddressArray();
					for (Address addr : addrList) {
						// The first address whose def_addr is "1" wins; when none match, or the
						// count is zero, null reaches fillShipAddr and the empty panel is shown.
						if ("1".equals(addr.getDef_addr())) {
							return addr;
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Address result) {
				fillShipAddr(result);
				// The dialog is closed after the panels are filled, and onCancelled closes it too,
				// so a cancelled task does not leave it on screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}.execute();
	}

	private void fillShipAddr(final Address addr) {
		if (addr != null) {
			llShipInfoEmpty.setVisibility(View.GONE);
			llShipInfo.setVisibility(View.VISIBLE);
			tvRecver.setText(getString(R.string.giftbox_confirmorder_recver, addr.getName()));
			tvTel.setText(addr.getMobile());

			// The listener captures this addr, so dialing uses the number shown when the address
			// was filled, and an empty number does nothing.
			tvTel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(addr.getMobile())) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + addr.getMobile()));
						startActivity(intent);
					}
				}
			});
			// This is the only place address is set, so the submit button works only after a
			// default address has been found.
			address = addr;
			tvAddress.setText(getString(R.string.giftbox_confirmorder_recveraddr, addr.getAddr()));
		} else {
			llShipInfoEmpty.setVisibility(View.VISIBLE);
			llShipInfo.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intt;
		switch (v.getId()) {
		case R.id.ll_applybox_shipinfo:
		case R.id.ll_applybox_shipinfo_empty:
			intt = new Intent(this, AddressManagerActivity.class);
			// The static tag is set before the address manager starts.
			UILApplication.addressManagerTag = "User";
			startActivity(intt);
			break;

		case R.id.bt_applybox_commit:
			if (address == null) {
				ToastUtils.show("请选择地址信息");
			} else {
				new GiftBoxAsyncTask<Void, Void, GifBoxApplyReturnInfo>(this) {

					@Override
					protected GifBoxApplyReturnInfo doInBackground(Void... params) {
						SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
						String nickname = sp.getString("nickname", "");
						// The area prefix "mainland:" is removed and only the first
						// colon-separated part is kept; for example, "mainland:Region:12" becomes
						// "Region". The street address, a space, the name and "收" are then
						// appended.
						String addrStr = address.getArea().replace("mainland:", "").split(":")[0] + address.getAddr()
								+ " " + address.getName() + "收";

						return giftboxEng.commitBoxApply(application.giftboxActId, addrStr, nickname,
								address.getMobile(), application.giftboxCode, getWindow().getContext());
					}

					@Override
					protected void onPostExecuteCloseDialog(GifBoxApplyReturnInfo result) {
						// Both outcomes open the result screen and finish this one; they differ
						// only in the result extra, and a failure also shows the server message.
						Intent intt = new Intent(GiftBoxConfrimOrderActivity.this, GiftBoxCommitResult.class);
						if (result.status == 1) {
							intt.putExtra(GiftBoxCommitResult.KEY_RESULT, GiftBoxCommitResult.RESULT_OK);
							startActivity(intt);
							finish();
						} else {
							ToastUtils.show(result.msg);
							intt.putExtra(GiftBoxCommitResult.KEY_RESULT, GiftBoxCommitResult.RESULT_ERROR);
							startActivity(intt);
							finish();
						}
					}

				}.execute();

			}
			break;

		default:
			break;
		}
	}
}
