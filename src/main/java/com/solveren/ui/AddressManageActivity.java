/*
 * Lists the signed-in member's shipping addresses, fetching them again from the server on every
 * resume, and lets the user open the add-address screen from the title bar. When launched with the
 * extra fromActivity equal to "SureOrderActivity", it also acts as a picker. In that mode, tapping
 * a row or pressing back finishes with result code 100 and an "address" extra. The fetched
 * addressList is shared by the adapter, the row-click handler and the back handler, so row
 * positions index straight into it.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.adapter.AddressAdapter;
import com.solveren.bean.Address;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.ShippingAddress;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//地址管理
public class AddressManageActivity extends BaseActivity {
	private ListView addressLv;
	AddressAdapter addressAdapter;
	ImageView noTv;
	List<ShippingAddress> addressList;
	/**
	 * Set once in onCreate from the launching intent; it switches both the row tap and the back
	 * button into picker mode.
	 */
	private boolean isFormeSureOrderActivity = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		initView();
		if(getIntent().hasExtra("fromActivity")
				&& "SureOrderActivity".equals(getIntent().getStringExtra("fromActivity"))){
			isFormeSureOrderActivity = true;
		} 
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list after returning from the
		// add-address screen; each call builds a new adapter over the fetched list.
		queryAddressList();
		Log.e("onResume", isFormeSureOrderActivity+"");
	}
	//获得地址列表
	private void queryAddressList() {
		// The map holds the same session value as the posted params, so the sign is computed over
		// the fields actually sent.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("session", GloableParams.session);
		
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(paramsMap));

		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/address_list", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<Address>>(AddressManageActivity.this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							ReturnObjectInfo<Address> result) {
						// A rejected result and a result without info both show the empty-state
						// image and hide the list; only a non-null info shows the list.
						if (handleError(AddressManageActivity.this, result)) {
							if(result.info !=null){//获取到数据
								// addressList is replaced by the server's items, which can leave
								// it null; the back handler checks for that before reading it.
								addressList = result.info.items;
								addressAdapter = new AddressAdapter(AddressManageActivity.this, addressList);;
								addressLv.setAdapter(addressAdapter);
								addressAdapter.notifyDataSetChanged();
								noTv.setVisibility(View.GONE);
								addressLv.setVisibility(View.VISIBLE);
								
							}else{
								noTv.setVisibility(View.VISIBLE);
								addressLv.setVisibility(View.GONE);
							}
							
						} else {
							noTv.setVisibility(View.VISIBLE);
							addressLv.setVisibility(View.GONE);
						}
					}
				});
	}
	

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setFunctionTvBg(R.drawable.add_address_icon);
		titleUtil.setTitle("地址管理");
		titleUtil.setFunctionClick(addAddressClick);
		
		noTv = (ImageView) findViewById(R.id.address_manage_no_tv);
		
		addressLv = (ListView) findViewById(R.id.adress_manage_lv);
		// Starts empty so the back handler has a list to test before the first response arrives.
		addressList = new ArrayList<ShippingAddress>();
		
		addressLv.setDividerHeight(0);
		addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside picker mode a tap does nothing.
				if(isFormeSureOrderActivity){
					ShippingAddress shippingAddress = addressList.get(position);
					Intent intent = new Intent();
					intent.putExtra("address", shippingAddress);
					setResult(100, intent);
					finish();
				}
			}
			
		});
		findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("onClick", isFormeSureOrderActivity+"");
				if (isFormeSureOrderActivity) {
					// Exactly one address is returned as the choice; zero addresses, several
					// addresses or a null list return a freshly built empty ShippingAddress
					// instead, still with result code 100.
					if (addressList != null && addressList.size() == 1) {
						ShippingAddress shippingAddress = addressList.get(0);	
						Intent intent = new Intent();
						intent.putExtra("address", shippingAddress);
						setResult(100, intent);
						finish();
					}else {
						ShippingAddress shippingAddress = new ShippingAddress();
						Intent intent = new Intent();
						intent.putExtra("address", shippingAddress);
						setResult(100, intent);
						finish();
					}
					
				}else {
					finish();
				}
			}
		});
	}
	
	View.OnClickListener addAddressClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddressManageActivity.this, AddAddressActivity.class);
			startActivity(intent);
		}
	};
	
	
}
