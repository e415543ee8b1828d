/*
 * Collects a new shipping address and saves it to the server. Province, city and county are picked
 * in dialogs, each of which loads the child regions of a parent id. Picking an item stores its id
 * and name, clears the lower levels and sets state, and the message it posts makes the handler
 * open the next level's dialog, so one province tap walks through all three levels. The title-bar
 * save button validates every field in a fixed order, then posts the address with a sign built
 * from the same fields, and closes the screen once handleError accepts the reply.
 */
package com.solveren.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.AddressDialogAdapter;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.ParentRegion;
import com.solveren.bean.Region;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText addressName;
	private EditText addressPhone;
	private TextView addressprovince;
	private TextView addressCity;
	private TextView addressCounty;
	private EditText addressWay;
	private EditText addressPostcodeEt;
	ScrollView addAddressSv;
	/**
	 * Region ids of the current picks. Of these, only countyId is sent on save, at the end of
	 * areaValue.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String countyId = "";
	private TextView titleTv;
	private ListView dialogAdresslv;
	AddressDialogAdapter adapter;
	/**
	 * Chooses which dialog the handler opens next: 1 after a province pick, 2 after a city pick,
	 * and 0 after a county pick, which ends the chain.
	 */
	private int state = 0;
	/**
	 * Created on the main thread during field setup, so both cases can touch views. Message 1
	 * comes from a dialog pick, message 2 from a touch on the detail field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: picking a province sets state 1, so this opens the city list for
				// provinceId. Picking a city then sets 2 and opens the county list. Picking a
				// county sets 0, and nothing more opens.
				if (state == 1) {
					showAddress("选择城市", provinceId);
				} else if (state == 2) {
					showAddress("选择地区", cityId);
				}
				break;
			case 2:
				// Scrolls to the bottom so the lower part of the form stays in view once the
				// keyboard is forced open just after.
				addAddressSv.fullScroll(ScrollView.FOCUS_DOWN);
				addAddressSv.invalidate();
				final InputMethodManager imm = (InputMethodManager) addressWay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(addressWay, InputMethodManager.SHOW_FORCED);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set on the window before the layout is inflated: the window resizes for the keyboard,
		// and the keyboard stays hidden when the screen first opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("新增收货地址");
		titleUtil.tvFunction.setText("保存");
		titleUtil.setFunctionClick(saveListener);
		titleUtil.setBack(this);
		addressName = (EditText) findViewById(R.id.add_address_name);
		addressPhone = (EditText) findViewById(R.id.add_address_phone);
		addressprovince = (TextView) findViewById(R.id.add_address_province);
		addressCity = (TextView) findViewById(R.id.add_address_city);
		addressCounty = (TextView) findViewById(R.id.add_address_county);
		addressWay = (EditText) findViewById(R.id.add_address_way);
		addressPostcodeEt = (EditText) findViewById(R.id.add_address_postcodeEt);
		addAddressSv = (ScrollView) findViewById(R.id.add_address_sv);
		addressprovince.setOnClickListener(this);
		addressCity.setOnClickListener(this);
		addressCounty.setOnClickListener(this);
		addressWay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is not consumed, so the field's own touch handling still gives it focus.
				// The posted message scrolls down and shows the keyboard.
				handler.sendEmptyMessage(2);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_province:
			ToolUtil.HideKeyboard(v);
			showAddress("选择省份", "");

			break;
		case R.id.add_address_city:
			ToolUtil.HideKeyboard(v);
			// City and county need their parent picked first. The check looks at the shown text,
			// which a higher-level pick blanks for the levels below.
			if (TextUtils.isEmpty(addressprovince.getText().toString()))
				ToastUtil.show("请选择省");
			else
				showAddress("选择城市", provinceId);
			break;
		case R.id.add_address_county:
			ToolUtil.HideKeyboard(v);
			if (TextUtils.isEmpty(addressprovince.getText().toString()))
				ToastUtil.show("请选择省");
			else if (TextUtils.isEmpty(addressCity.getText().toString()))
				ToastUtil.show("请选择区");
			else
				showAddress("选择地区", cityId);
			break;
		}
	}

	/**
	 * Builds a fresh dialog on each call and reassigns titleTv and dialogAdresslv to its views.
	 * The list starts empty and is filled in the request callback, so rows appear, and can be
	 * clicked, only after the reply arrives.
	 */
	private void showAddress(final String title, String parentRegionId) {
		final List<Region> list = new ArrayList<Region>();
		final Dialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_address, null);
		titleTv = (TextView) view.findViewById(R.id.dialog_title_tv);
		dialogAdresslv = (ListView) view.findViewById(R.id.dialog_adress_lv);
		titleTv.setText(title);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parentRegionId", parentRegionId);
		RequestParams params = new RequestParams();
		params.put("parentRegionId", parentRegionId);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/openapi/emc_4112_tools/regions", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<ParentRegion>>(this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, ReturnObjectInfo<ParentRegion> result) {
						// A result without info or regions leaves the dialog empty.
						if (result != null && result.info != null && result.info.regions != null) {
							for (int i = 0; i < result.info.regions.size(); i++) {
								list.add(result.info.regions.get(i));
							}
							adapter = new AddressDialogAdapter(getApplicationContext(), list);
							dialogAdresslv.setAdapter(adapter);
						}
					}
				});
		dialogAdresslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The level is recognised by the literal dialog title. The titles passed from
				// onClick and from the handler must match these three strings exactly, or a pick
				// changes nothing.
				if (title.equals("选择省份")) {
					state = 1;
					provinceId = (list.get(position)).id;
					addressprovince.setText((list.get(position)).localName);
					// The lower levels are blanked, so onClick and the save checks treat them as
					// unpicked until they are chosen again.
					addressCity.setText("");
					addressCounty.setText("");
				} else if (title.equals("选择城市")) {
					state = 2;
					cityId = (list.get(position)).id;
					addressCity.setText((list.get(position)).localName);
					addressCounty.setText("");
				} else if (title.equals("选择地区")) {
					state = 0;
					countyId = (list.get(position)).id;
					addressCounty.setText((list.get(position)).localName);
				}
				dialog.dismiss();
				handler.sendEmptyMessage(1);
			}
		});
		dialog.show();
		// The content is set after show(), once the AlertDialog has built its own layout, so the
		// inflated view replaces that layout.
		dialog.setContentView(view);

	}

	// 保存地址
	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the first failure shows a toast. Emptiness of every field is checked first,
			// then the phone and postcode formats on trimmed text, and addAddress runs only if all
			// of these pass.
			ToolUtil.HideKeyboard(v);
			if (TextUtils.isEmpty(addressName.getText().toString()))
				ToastUtil.show("请输入姓名");
			else if (TextUtils.isEmpty(addressPhone.getText().toString()))
				ToastUtil.show("请输入手机号码");
			else if (TextUtils.isEmpty(addressprovince.getText().toString()))
				ToastUtil.show("请输入省");
			else if (TextUtils.isEmpty(addressCity.getText().toString()))
				ToastUtil.show("请输入市");
			else if (TextUtils.isEmpty(addressCounty.getText().toString()))
				ToastUtil.show("请输入区");
			else if (TextUtils.isEmpty(addressWay.getText().toString()))
				ToastUtil.show("请输入详细地址");
			else if (TextUtils.isEmpty(addressPostcodeEt.getText().toString()))
				ToastUtil.show("请输入邮政编码");
			else if (!ToolUtil.isMobileNO(addressPhone.getText().toString().trim()))
				ToastUtil.show("请输入正确的手机格式");
			else if (!ToolUtil.checkPostcode(addressPostcodeEt.getText().toString().trim()))
				ToastUtil.show("请输入正确的邮政编码");
			else
				addAddress();
		}

		// map repeats every posted field except sign and feeds getSignValue. Any field added to or
		// changed in params must match in map.
		private void addAddress() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", addressName.getText().toString());
			// Example: province P, city C and county D with countyId 12 give "mainland:P/C/D:12".
			map.put("areaValue", "mainland:" + addressprovince.getText().toString() + "/" + addressCity.getText().toString() + "/"
					+ addressCounty.getText().toString() + ":" + countyId);
			map.put("zip", addressPostcodeEt.getText().toString());
			map.put("address", addressWay.getText().toString());
			map.put("mobile", addressPhone.getText().toString());
			// Sent with isDefault false in both the map and the params.
			map.put("isDefault", false);
			map.put("session", GloableParams.session);
			RequestParams params = new RequestParams();
			params.put("name", addressName.getText().toString());
			params.put("areaValue", "mainland:" + addressprovince.getText().toString() + "/" + addressCity.getText().toString() + "/"
					+ addressCounty.getText().toString() + ":" + countyId);
			params.put("zip", addressPostcodeEt.getText().toString());
			params.put("address", addressWay.getText().toString());
			params.put("mobile", addressPhone.getText().toString());
			params.put("isDefault", Boolean.valueOf(false));
			params.put("session", GloableParams.session);
			params.put("sign", HttpRequestClient.getSignValue(map));
			HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/address_save", params,
					new JsonResponseHandleWithDialog<BaseReturnInfo>(AddAddressActivity.this, true, false) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString, BaseReturnInfo result) {
							// When handleError accepts the reply, it shows success and closes the
							// form; otherwise the entered data stays for another try.
							if (handleError(AddAddressActivity.this, result)) {
								ToastUtil.show("保存地址成功");
								AddAddressActivity.this.finish();
							}
						}
					});
		}
	};
}
