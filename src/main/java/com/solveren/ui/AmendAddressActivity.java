/*
 * Edits one saved shipping address passed in the "shippingAddress" extra, and can also mark it as
 * default or delete it on the server. The form is prefilled by splitting the address's areaValue,
 * and province, city and county are re-picked through a chain of dialogs. Each dialog is filled
 * from the regions endpoint, using the previously chosen region id as the parent. A pick stores
 * the id and name, clears the lower levels, and posts message 1 so the handler opens the next
 * level's dialog. Saving validates the fields in order, rebuilds areaValue from the three names
 * plus countyId, and posts it with a sign over the same fields.
 */
package com.solveren.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.AddressDialogAdapter;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.ParentRegion;
import com.solveren.bean.Region;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.ShippingAddress;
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

//修改地址
public class AmendAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent in initView; saving, setting the default and deleting all use its id,
	 * so those actions need the extra to have been supplied.
	 */
	ShippingAddress shippingAddress = null;
	/**
	 * Sent with every save; it starts from the loaded address and becomes true after a successful
	 * set-default call.
	 */
	private Boolean isDefault = false;

	private EditText addressNameEt, phoneNumEt, wayEt, postcodeEt;
	private TextView provinceEt,cityEt,countyEt ,setDefaultTv, deleteTv;
	/**
	 * Filled only as the user picks regions: provinceId and cityId are the parents for the city
	 * and county lists, and countyId ends areaValue on save. For a prefilled address only countyId
	 * is known, and it is taken from areaValue.
	 */
	private String provinceId = "",
			cityId = "",
			countyId = "";
	LinearLayout setDefaultLl;
	ScrollView amendAddressSv;
	View lineView;

	private int state = 0;  //刚选完: 1省  2市  0区县
	private Boolean isFirst = true;  //尚未重新选择省份
	View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToolUtil.HideKeyboard(v);
			saveAddress();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_adress);

		initView();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("修改地址");
		titleUtil.tvFunction.setText("保存");
		titleUtil.setFunctionClick(saveListener);
		titleUtil.setBack(this);

		amendAddressSv = (ScrollView) findViewById(R.id.amend_address_sv);
		setDefaultLl = (LinearLayout) findViewById(R.id.edit_address_setdefault_ll);

		addressNameEt = (EditText) findViewById(R.id.edit_address_name_et);
		phoneNumEt = (EditText) findViewById(R.id.edit_address_phonenum_et);
		provinceEt = (TextView) findViewById(R.id.edit_address_province_et);
		cityEt = (TextView) findViewById(R.id.edit_address_city_et);
		countyEt = (TextView) findViewById(R.id.edit_address_county_et);
		wayEt = (EditText) findViewById(R.id.edit_address_way_et);
		postcodeEt = (EditText) findViewById(R.id.edit_address_postcode_et);
		setDefaultTv = (TextView) findViewById(R.id.edit_address_setdefault_tv);
		deleteTv = (TextView) findViewById(R.id.edit_address_delete_tv);
		lineView = findViewById(R.id.address_line);
		
		provinceEt.setOnClickListener(this);
		cityEt.setOnClickListener(this);
		countyEt.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		setDefaultTv.setOnClickListener(this);
		
		if (getIntent().hasExtra("shippingAddress")) {
			shippingAddress = (ShippingAddress) getIntent().getSerializableExtra("shippingAddress");
			// Prefilling happens only when areaValue is non-blank; otherwise the form stays empty
			// and isDefault stays false.
			if (shippingAddress != null && shippingAddress.areaValue != null && !shippingAddress.areaValue.trim().equals("")) {
				String areaValue = new String(shippingAddress.areaValue);
				
				//格式: 前缀:省/市/区:地区编号
				String[] areaInfo = areaValue.split(":");
				// Example: "mainland:A/B/C:123456" splits on ":" into
				// ["mainland","A/B/C","123456"], and index 1 splits on "/" into ["A","B","C"] for
				// the three region fields. This needs at least two colon parts and three slash
				// parts.
				String[] allAddress = areaInfo[1].split("/");
				
				addressNameEt.setText(shippingAddress.name);
				phoneNumEt.setText(shippingAddress.mobile);
				if (!TextUtils.isEmpty(allAddress[0])) {
					provinceEt.setText(allAddress[0]);
				}
				if (!TextUtils.isEmpty(allAddress[1])) {
					cityEt.setText(allAddress[1]);
				}
				if (!TextUtils.isEmpty(allAddress[2])) {
					countyEt.setText(allAddress[2]);
				}
				// The last six characters of areaValue become countyId, so the example above
				// yields "123456".
				countyId = shippingAddress.areaValue.substring(shippingAddress.areaValue.length() - 6, shippingAddress.areaValue.length());
				
				// A default address hides the set-default row, its text and the divider line; any
				// other address shows them.
				if(shippingAddress.isDefault){
					isDefault = shippingAddress.isDefault;
					lineView.setVisibility(View.GONE);
					setDefaultTv.setVisibility(View.GONE);
					setDefaultLl.setVisibility(View.GONE);
				}else {
					isDefault = false;
					lineView.setVisibility(View.VISIBLE);
					setDefaultTv.setVisibility(View.VISIBLE);
					setDefaultLl.setVisibility(View.VISIBLE);
				}
				wayEt.setText(shippingAddress.address);
				postcodeEt.setText(shippingAddress.zip);

			}
		
			
		}
	}

	private void saveAddress() {
		// Checks run top-down and stop at the first failure with one toast. Emptiness of each
		// field is checked first, then the mobile format, then the postcode format.
		if (TextUtils.isEmpty(addressNameEt.getText().toString())) {
			ToastUtil.show("请输入姓名");
		} else if (TextUtils.isEmpty(phoneNumEt.getText().toString())) {
			ToastUtil.show("请输入手机号码");
		} else if (TextUtils.isEmpty(provinceEt.getText().toString())) {
			ToastUtil.show("请输入省");
		} else if (TextUtils.isEmpty(cityEt.getText().toString())) {
			ToastUtil.show("请输入市");
		} else if (TextUtils.isEmpty(countyEt.getText().toString())) {
			ToastUtil.show("请输入区");
		} else if (TextUtils.isEmpty(wayEt.getText().toString())) {
			ToastUtil.show("请输入详细地址");
		} else if (TextUtils.isEmpty(postcodeEt.getText().toString())) {
			ToastUtil.show("请输入邮政编码");
		} else if (!ToolUtil.isMobileNO(phoneNumEt.getText().toString().trim())) {
			ToastUtil.show("请输入正确的手机格式");
		} else if (!ToolUtil.checkPostcode(postcodeEt.getText().toString().trim())) {
			ToastUtil.show("请输入正确的邮政编码");
		} else {
			// paramsMap mirrors every posted field except sign, so the sign is computed over what
			// is sent; keep the two in step when adding a field.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("id", shippingAddress.id);
			paramsMap.put("name", addressNameEt.getText().toString());
			// With no new picks, the names come from the prefill and countyId from areaValue, so
			// an unchanged address is rebuilt in the same prefix:names:code layout.
			paramsMap.put("areaValue","mainland:" + provinceEt.getText().toString() + "/" + cityEt.getText().toString() + "/" + countyEt.getText().toString() + ":" + countyId);
			paramsMap.put("zip", postcodeEt.getText().toString());
			paramsMap.put("address", wayEt.getText().toString());
			paramsMap.put("mobile", phoneNumEt.getText().toString());
			paramsMap.put("isDefault", isDefault);
			paramsMap.put("session", GloableParams.session);

			RequestParams params = new RequestParams();
			params.put("session", GloableParams.session);
			params.put("id", shippingAddress.id);
			params.put("name", addressNameEt.getText().toString());
			params.put("areaValue","mainland:" + provinceEt.getText().toString() + "/" + cityEt.getText().toString() + "/" + countyEt.getText().toString() + ":" + countyId);
			params.put("zip", postcodeEt.getText().toString());
			params.put("address", wayEt.getText().toString());
			params.put("mobile", phoneNumEt.getText().toString());
			params.put("isDefault", isDefault);
			params.put("sign", HttpRequestClient.getSignValue(paramsMap));

			HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/address_save", params,
					new JsonResponseHandleWithDialog<BaseReturnInfo>(AmendAddressActivity.this, true, false) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString,
								BaseReturnInfo result) {
							// Only a result accepted by handleError closes the screen; otherwise
							// the form stays open for another try.
							if (handleError(AmendAddressActivity.this, result)) {
								ToastUtil.show("保存地址成功");
								finish();
							}
						}
					});
		}
	}
	
	/**
	 * Message 1 follows a dialog pick. State 1 opens the city list under provinceId, state 2 opens
	 * the county list under cityId, and state 0, set after a county pick, ends the chain.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(state==1){	
					showAddress("选择城市", provinceId);
				}else if(state==2){
					showAddress("选择地区", cityId);
				}
				break;
			case 2:
				amendAddressSv.fullScroll(ScrollView.FOCUS_DOWN);  
				amendAddressSv.invalidate();
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_address_province_et:
			ToolUtil.HideKeyboard(v);
			showAddress("选择省份", "");
			break;
		case R.id.edit_address_city_et:
			ToolUtil.HideKeyboard(v);
			// isFirst stays true until a province is picked on this screen. For a prefilled
			// address, whose provinceId and cityId are empty, the city and county lists therefore
			// cannot be opened first.
			if (isFirst) {
				ToastUtil.show("请选择省份");
			}else if(TextUtils.isEmpty(provinceEt.getText().toString())){
				ToastUtil.show("请选择省份");
			}else{
				showAddress("选择城市", provinceId);
			}			
			break;
		case R.id.edit_address_county_et:
			ToolUtil.HideKeyboard(v);
			if (isFirst) {
				ToastUtil.show("请选择省份");
			}else if(TextUtils.isEmpty(provinceEt.getText().toString())){
				ToastUtil.show("请选择省份");
			}else if(TextUtils.isEmpty(cityEt.getText().toString())){
				ToastUtil.show("请选择市");
			}else {
				showAddress("选择地区", cityId);
			}			
			break;
		case R.id.edit_address_setdefault_tv:
			ToolUtil.HideKeyboard(v);
			// Setting the default and deleting act on the loaded address's id, not on any edits in
			// the form.
			setDefaultAddress(shippingAddress.id);
			break;
		case R.id.edit_address_delete_tv:
			ToolUtil.HideKeyboard(v);
			deleteAdress(shippingAddress.id);
			break;
		default:
			break;
		}
	}
	//设置默认地址
	private void setDefaultAddress(String id) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("session", GloableParams.session);
		paramsMap.put("id", id);

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(paramsMap));

		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/address_default", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(AmendAddressActivity.this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							BaseReturnInfo result) {
						if (handleError(AmendAddressActivity.this, result)) {
							ToastUtil.show("设为默认地址成功");
							isDefault = true;
							setDefaultLl.setVisibility(View.GONE);
							setDefaultTv.setVisibility(View.GONE);
							lineView.setVisibility(View.GONE);
						}
					}
				});
	}
	//删除地址
	private void deleteAdress(String id) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("session", GloableParams.session);
		paramsMap.put("id", id);

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(paramsMap));

		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/address_delete", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(AmendAddressActivity.this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							BaseReturnInfo result) {
						if (handleError(AmendAddressActivity.this, result)) {
							ToastUtil.show("删除地址成功");
							finish();
						}
					}
				});
	}
	
	private ListView dialogAdresslv;
	AddressDialogAdapter adapter;
	private TextView titleTv;
	//展示 地址列表
	private void showAddress(final String title, String parentRegionId) {
		final List<Region> list = new ArrayList<Region>();
		final Dialog dialog = new AlertDialog.Builder(AmendAddressActivity.this).create();
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_address, null);
		titleTv=(TextView) view.findViewById(R.id.dialog_title_tv);
		dialogAdresslv=(ListView) view.findViewById(R.id.dialog_adress_lv);
		titleTv.setText(title);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Only parentRegionId is signed and posted here; no session is sent with this request.
		paramsMap.put("parentRegionId", parentRegionId);

		RequestParams params = new RequestParams();
		params.put("parentRegionId", parentRegionId);
		params.put("sign", HttpRequestClient.getSignValue(paramsMap));

		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_tools/regions", params,
			new JsonResponseHandleWithDialog<ReturnObjectInfo<ParentRegion>>(AmendAddressActivity.this, true, false) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString,ReturnObjectInfo<ParentRegion> result) {
					// result, result.info and its regions list are all checked before reading.
					if (result!=null && result.info!=null && result.info.regions!=null) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The branch is chosen by the exact title string, so these literals must match the
				// callers' titles. A province pick blanks the city and county names, and a city
				// pick blanks the county; saveAddress then refuses to save until those are picked
				// again.
				if (title.equals("选择省份")) {
					state=1;	
					provinceId = list.get(position).id;
					provinceEt.setText(list.get(position).localName);
					
					cityEt.setText("");
					countyEt.setText("");
					
					// Unlocks the city and county rows for the rest of this screen.
					isFirst=false;

				}else if(title.equals("选择城市")){
					state=2;
					cityId = list.get(position).id;
					cityEt.setText(list.get(position).localName);
					
					countyEt.setText("");
				}else if(title.equals("选择地区")){
					state=0;
					countyId = list.get(position).id;
					countyEt.setText(list.get(position).localName);
					
					
				}
				// Dismissing before posting message 1 lets the next level's dialog, opened by the
				// handler, replace this one rather than stack on it.
				dialog.dismiss();
				handler.sendEmptyMessage(1);
			}
		});
		dialog.show();
		dialog.setContentView(view);
	}
}
