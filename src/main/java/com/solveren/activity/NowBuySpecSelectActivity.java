/*
 * Lets the user pick a spec value before buying now. The parallel spec, product id and stock lists
 * come from the launching intent, and only in-stock entries are offered in a spinner. getData
 * filters the lists and calls loadSpinner. Picking an entry stores its product id in
 * GloableParams.product_id. The confirm button runs NowBuyCartAddEngineImpl.cartAdd on a
 * background thread and then opens NowBuySubmitOrderActivity. findViewById must run before
 * getData, because getData attaches listeners to those views.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.Logger;
import com.solveren.R;
import com.solveren.engine.impl.NowBuyCartAddEngineImpl;

import java.util.ArrayList;
import java.util.List;

// 规格
public class NowBuySpecSelectActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "NowBuySpecSelectActivity";
	
	private Spinner sp_color_select_now;
	//尺寸尺码下拉框
	
	private ArrayList<String> spec_value_list = new ArrayList<String>();
	// 规格值集合
	private ArrayList<String> productIdList = new ArrayList<String>();
	//产品id集合
	private ArrayList<String> storeList = new ArrayList<String>();
	//库存集合
	private String specName = "", specVlaue = "";// 规格初始化
	

	// 有库存的规格
	private List<String> product_id_has_store;
	/**
	 * Parallel to product_id_has_store: the same index in both lists describes one in-stock entry,
	 * so a spinner position maps straight to a product id.
	 */
	private ArrayList<String> spec_has_store;

	private Button but_buy_baby_confirm_now;
	//确定购买按钮
	
	private RelativeLayout rl_reback;
		//返回布局按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_now_buy_spec_select);

		findViewById();
		getData();

	}

	private void getData() {
		// 接收传过来的数据
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		spec_value_list = extras.getStringArrayList("spec_value_list");
		productIdList = extras.getStringArrayList("productIdList");
		storeList = extras.getStringArrayList("storeList");
		specName = extras.getString("specName");
		specVlaue = extras.getString("specValue");

		// 处理spec_value_list:如果list的a项没有库存移出spec_value_list，那么对应的productIdList和storeList也要相对应的移除
		product_id_has_store = new ArrayList<String>();
		spec_has_store = new ArrayList<String>();
		
		// Example: stock ["0","3","2"], specs ["S","M","L"] and ids ["a","b","c"] give
		// spec_has_store ["M","L"] and product_id_has_store ["b","c"].
		if (storeList != null && productIdList != null) {
			for (int i = 0; i < storeList.size(); i++) {
				if (Integer.parseInt(storeList.get(i)) > 0) {
					spec_has_store.add(spec_value_list.get(i));
					product_id_has_store.add(productIdList.get(i));
				}
			}
			loadSpinner();
		}else{
			// With no lists, the spinner shows one placeholder while product_id_has_store stays
			// empty, so selecting it shows the out-of-stock toast.
			spec_has_store.add("无");
			loadSpinner();
		}
		
		// cartAdd returns nothing that is checked here, so the order page opens once it finishes;
		// the spec name and value go along under the keys "specName" and "specVlaue".
		but_buy_baby_confirm_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						NowBuyCartAddEngineImpl nowBuyCartAddEngineImpl = new NowBuyCartAddEngineImpl();

						nowBuyCartAddEngineImpl.cartAdd();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						
						// 跳转页面
						Intent intent = new Intent(NowBuySpecSelectActivity.this,
								NowBuySubmitOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("specName",specName);
						bundle.putString("specVlaue", specVlaue);
						intent.putExtras(bundle);
						NowBuySpecSelectActivity.this.startActivity(intent);
						
					}
				}.execute();
				
			}
		});
		
		// Starts ProductDetailsActivity again with no extras, rather than finishing this screen.
		rl_reback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowBuySpecSelectActivity.this, ProductDetailsActivity.class);
				NowBuySpecSelectActivity.this.startActivity(intent);
			}
		});
		
	}

	private void loadSpinner() {
		sp_color_select_now.setPrompt("请选择");

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spec_has_store);

		// 设置下拉列表的风格
		mArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		sp_color_select_now.setAdapter(mArrayAdapter);

		// 添加事件Spinner事件监听
		sp_color_select_now
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position bound keeps the placeholder case out. The filtered id is
						// mapped back to its original index with indexOf to read its stock. In the
						// example above, position 1 gives "c", which is index 2 with stock "2", so
						// product_id becomes "c". With duplicate ids, indexOf takes the first
						// match.
						if (storeList != null && position < product_id_has_store.size() && Integer.parseInt(storeList.get(productIdList.indexOf(product_id_has_store.get(position)))) > 0) {
							// The global product id is the only record of the selection; a
							// rejected choice leaves its previous value in place.
							GloableParams.product_id = product_id_has_store
									.get(position);
							Logger.i(TAG, "GloableParams.product_id是: "
									+ GloableParams.product_id);

						} else {
							Toast.makeText(getApplicationContext(),
									"亲,产品库存不足!", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	private void findViewById() {
		sp_color_select_now = (Spinner) findViewById(R.id.sp_color_select_now);
		but_buy_baby_confirm_now = (Button) findViewById(R.id.but_buy_baby_confirm_now);
		rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; this confirm branch opens the order page without the spec
		// extras that the getData listener adds.
		switch (v.getId()) {
		case R.id.rl_reback:
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.but_buy_baby_confirm_now:
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					NowBuyCartAddEngineImpl nowBuyCartAddEngineImpl = new NowBuyCartAddEngineImpl();

					nowBuyCartAddEngineImpl.cartAdd();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					// 跳转页面
					Intent intent = new Intent(NowBuySpecSelectActivity.this,
							NowBuySubmitOrderActivity.class);
					NowBuySpecSelectActivity.this.startActivity(intent);
				}
			}.execute();
			break;
		}

	}

}
