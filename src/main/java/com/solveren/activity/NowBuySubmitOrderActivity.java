/*
 * Runs the "buy now" checkout screen. It loads the buyer's addresses, the checkout data, the
 * delivery methods and the running total, then submits the order. getAddress fetches addresses on
 * a worker thread and hands off to getDefaultAddress on the UI thread. That call starts getMd5,
 * which loads products, prices, gifts, coupons and the md5_cart_info token, and getDelivery, which
 * looks up delivery methods by zip. Worker results come back through handler messages 0, 1 and 2,
 * or through AsyncTask callbacks. The delivery spinner, the coupon picker and the submit button
 * all read the shared fields md5_cart_info, shipping, addr_id, zip and the payment fields that
 * this chain fills.
 */
package com.solveren.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.myadapter.SubmitOrderCouponAdapter;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.MyHttpTask;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.FullHeightListView;
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.bean.Coupon;
import com.solveren.bean.GiftOrder;
import com.solveren.bean.GoodsGift;
import com.solveren.bean.NowBuyProductDetails;
import com.solveren.bean.Price;
import com.solveren.bean.Product;
import com.solveren.engine.impl.AddCouponImpl;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.CartDeliveryChange;
import com.solveren.engine.impl.NowBuyCartTotal;
import com.solveren.engine.impl.NowBuyCheckOutEngineImpl;
import com.solveren.engine.impl.NowBuyOrderCreate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 立即购买执行提交订单 
 */

public class NowBuySubmitOrderActivity extends BaseActivity implements
		SubmitOrderCouponAdapter.CheckdChangedListener {
	protected static final String TAG = "NowBuySubmitOrderActivity";

	/**
	 * Created in initWidgetId on the UI thread, so every message it gets runs there. Message 0
	 * fills the delivery spinner, 1 sets the product and gift list adapter, and 2 shows
	 * finalAmount.
	 */
	private Handler handler;

	/**
	 * Checkout token from NowBuyCheckOutEngineImpl. It is passed to every cart total and to order
	 * creation. It stays "" until getMd5 finishes, and check() replaces it after each coupon
	 * change.
	 */
	private String md5_cart_info = "";

	/**
	 * Count read from a static getter on AddressManagerEngineImpl. Only a value above zero
	 * replaces addressArray.
	 */
	private int addressNum;
	/**
	 * Zip of the selected address. It is sent as "area" in the order address JSON and is the key
	 * for the delivery lookup in getDelivery.
	 */
	private String zip = "";

	private MyAdapter myAdapter;

	/**
	 * 地址管理
	 */
	private RelativeLayout rl_receipt_product_address_manager_now_buy;

	/**
	 * idList, hasCodList, moneyList and dtNameList are parallel lists, index-aligned with the
	 * delivery spinner's positions. getDelivery replaces all four at once.
	 */
	private List<String> idList = new ArrayList<String>();
	private List<String> hasCodList = new ArrayList<String>();

	private List<String> moneyList = new ArrayList<String>();
	private FullHeightListView lv_submit_order_product_all_now_buy;

	/** 返回箭头 */
	private ImageView iv_reback_submit_now_buy;
	/** 规格选择 */
	private Spinner sp_spec_select_now_buy;

	private ProgressBar pb_now_buy_submit_order;
	/** 箭头点击监听事件 */
	private RelativeLayout rl_reback_submit_now_buy;
	/** 实付款总额 */
	private TextView tv_actual_pay_total_now_buy;
	/** 实付款按钮 */
	Button but_actual_pay_money_now_buy;

	private EditText et_memo_now_buy;

	/**
	 * Set only by a delivery spinner selection, together with pay_app_id. Both are "" until a
	 * method is selected and go into the payment JSON on submit.
	 */
	String payment_name = "";

	/**
	 * 配送方式
	 */
	private Spinner sp_delivery_methods_now_buy;
	/** 收货人名字 */
	private TextView consignee_name_now_buy;
	/** 收货人电话 */
	private TextView consignee_tel_now_buy;
	/** 收货人地址 */
	private TextView consignee_address_now_buy;

	String pay_app_id = "";

	private String get_items_count;
	private int get_cart_number;
	/** 该商品的单价 */
	private List<String> get_buy_price_List;

	private List<String> get_goods_id_List;

	private  String get_subtotal_prefilter_after_all;

	private List<String> get_subtotal_prefilter_after_List;

	private List<String> get_thumbnail_url_List;

	private List<String> get_product_id_List;

	/** 商品库存列表 */
	private List<String> get_quantity_List;
	/** 商品标题列表 */
	private List<String> get_name_List;
	private List<String> dtNameList = new ArrayList<String>();

	/** 优惠券列表 */
	private List<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * Created only when the coupon dialog opens. check() calls notifyDataSetChanged on it, so
	 * check() relies on the dialog having been opened first.
	 */
	private SubmitOrderCouponAdapter couponAdater;

	/**
	 * The coupon whose checked flag check() just toggled. Its async task reads this field to
	 * choose between add and delete.
	 */
	private Coupon currenCoupon;

	/**
	 * 优惠券列表
	 */
	private Button coupon_lists;

	/**
	 * 优惠券编码输入框
	 */
	private EditText coupon_coding;

	/**
	 * Id of the address currently shown, sent as "addr_id" on submit. It stays "" until an address
	 * matches.
	 */
	private String addr_id = "";

	/**
	 * JSON of the selected delivery method, built in the spinner listener. It is "" until a
	 * selection happens and is passed to every cart total and to order creation.
	 */
	String shipping = "";

	private AlertDialog alertDialog;

	/**
	 * 查询订单页使用的优惠券列表
	 */
	private List<Coupon> hasUsedCouponList = new ArrayList<Coupon>();

	/**
	 * Holds one TextView per applied coupon. couponLl is shown only while this layout has
	 * children.
	 */
	private LinearLayout hasUsedLl;

	private LinearLayout couponLl;

	/**
	 * Maps memc_code to its TextView in hasUsedLl, so that removing a coupon can remove its label.
	 */
	private Map<String, TextView> usedCouponMap = new HashMap<String, TextView>();

	/**
	 * Replaced only when the address service reports at least one address; otherwise the previous
	 * contents stay.
	 */
	private List<Address> addressArray = new ArrayList<Address>();

	/**
	 * Address id returned by the address manager screen. Once it is non-empty, getDefaultAddress
	 * matches on it instead of on the default flag.
	 */
	private String address_id = "";

	private TextView tv_gift_product_name;

	private TextView tv_gift_spec;

	private TextView tv_gift_product_num;

	private TextView tv_order_goods_gift;

	private ImageView siv_product_small_pic_gift;

	private List<GoodsGift> giftAllList = new ArrayList<GoodsGift>();

	private List<Object> showGiftAllList = new ArrayList<Object>();

	/**
	 * Mixed GiftOrder and GoodsGift objects from checkout. They fill every list row after the
	 * first.
	 */
	private List<Object> nowBuyGiftAll = new ArrayList<Object>();

	/**
	 * Row 0 of MyAdapter reads index 0 of this list and of priceList.
	 */
	private List<NowBuyProductDetails> productsDetailsList = new ArrayList<NowBuyProductDetails>();

	private List<Price> priceList = new ArrayList<Price>();

	/**
	 * Raw response of the last add-coupon call from the Enter key. Success is judged by whether it
	 * contains "success".
	 */
	private String addCouponrespon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view fields used by the listeners below are set by initWidgetId, so it has to run
		// before them.
		setContentView(R.layout.activity_now_buy_submit_order);
		// 初始化id
		initWidgetId();

		// 返回箭头
		rl_reback_submit_now_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ProductDetailsActivity as a new screen rather than finishing this one.
				Intent intent = new Intent(NowBuySubmitOrderActivity.this,
						ProductDetailsActivity.class);
				startActivity(intent);
			}
		});

		/** 添加优惠券绑定事件 */
		coupon_coding.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// An OnKeyListener runs before the EditText handles the key. On a delete key this
				// text is therefore the code as it stood before that character is removed.
				final String input_str = coupon_coding.getText().toString()
						.trim();

				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软件盘
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					// Applies the typed coupon code and then recomputes the total. Unlike check(),
					// this path does not run checkout again, so it totals with the md5_cart_info
					// held from the last checkout.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							AddCouponImpl addCouponImpl = new AddCouponImpl();
							addCouponrespon = addCouponImpl
									.addCoupon(input_str);

							NowBuyCartTotal cartTotal = new NowBuyCartTotal();
							cartTotal.cartTotal(md5_cart_info, shipping);
							finalAmount = cartTotal.getFinalAmount();

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);

							// Any response containing "success" counts as applied. The total is
							// shown either way.
							if (addCouponrespon.contains("success")) {
								ToastUtils.show("优惠劵使用成功");
							} else {
								ToastUtils.show("优惠劵使用失败");
							}

							tv_actual_pay_total_now_buy.setText(finalAmount);
						}

					}.execute();
				}

				// Each delete key press sends its own delCoupon request with the full pre-deletion
				// code, then refreshes the total.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							AddCouponImpl addCouponImpl = new AddCouponImpl();
							addCouponImpl.delCoupon(input_str);

							NowBuyCartTotal cartTotal = new NowBuyCartTotal();
							cartTotal.cartTotal(md5_cart_info, shipping);
							finalAmount = cartTotal.getFinalAmount();

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							tv_actual_pay_total_now_buy.setText(finalAmount);
						}

					}.execute();

				}

				// Returning false lets the EditText still process the key, so typing and deleting
				// work normally.
				return false;

			}
		});

		rl_receipt_product_address_manager_now_buy
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(
								NowBuySubmitOrderActivity.this,
								AddressManagerActivity.class);
						// Static tag read by the address screen. onActivityResult ignores request
						// code 1 and the result code, and acts on any non-null data.
						UILApplication.addressManagerTag = "Order";
						startActivityForResult(intent, 1);
						Logger.i(TAG, "收货地址管理被点击了...");

					}
				});

		/**
		 * 提交订单
		 */
		but_actual_pay_money_now_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When there is no connection the click does nothing here.
				CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = netWorkStateUtil
						.checkNetWorkStateUtil(NowBuySubmitOrderActivity.this);
				if (isConnect) {

					new MyHttpTask<String>(getApplicationContext()) {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							pb_now_buy_submit_order.setVisibility(View.VISIBLE);
							// Disabled for the length of the request so a second order cannot be
							// sent. Only the failure branch enables it again; on success the app
							// moves on to MyOrderActivity.
							but_actual_pay_money_now_buy.setEnabled(false);
						}

						@Override
						protected Object doInBackground(String... params) {

							// For example, addr_id "12" and zip "100000" give
							// {"addr_id":"12","area":"100000"}.
							JSONObject addressJson = new JSONObject();
							try {
								addressJson.put("addr_id", addr_id);
								addressJson.put("area", zip);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String address = addressJson.toString();

							final String memo = et_memo_now_buy.getText()
									.toString();

							// Holds the values chosen by the delivery spinner. It is
							// {"pay_app_id":"","payment_name":""} if no selection has happened
							// yet.
							JSONObject paymentJson = new JSONObject();
							try {
								paymentJson.put("pay_app_id", pay_app_id);
								paymentJson.put("payment_name", payment_name);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String payment = paymentJson.toString();

							Logger.i(TAG, "address值是: " + address);
							Logger.i(TAG, "md5_cart_info值是: " + md5_cart_info);
							Logger.i(TAG, "memo值是: " + memo);
							Logger.i(TAG, "shipping值是: " + shipping);
							Logger.i(TAG, "payment值是: " + payment);
							Logger.i(TAG, "pay_app_id值是: " + pay_app_id);

							NowBuyOrderCreate nowBuyOrderCreate = new NowBuyOrderCreate();
							// 创建订单
							nowBuyOrderCreate.orderCreate(address,
									md5_cart_info, memo, shipping, payment);

							nowBuyOrderCreate.getMsg();
							// The status string becomes the task result. onPostExecute treats only
							// "success" as a placed order; null or any other value takes the
							// failure branch.
							String status = nowBuyOrderCreate.getStatus();

							return status;
						}

						@Override
						protected void onPostExecute(Object result) {
							Logger.i(TAG, "返回的结果是====: " + result);
							if (result != null && result.equals("success")) {
								pb_now_buy_submit_order.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(),
										"亲! 订单提交成功!", Toast.LENGTH_LONG)
										.show();

								Intent intent = new Intent(
										NowBuySubmitOrderActivity.this,
										MyOrderActivity.class);
								// The "NowBuyOrder" tag tells MyOrderActivity where it was opened
								// from.
								intent.putExtra("tag", "NowBuyOrder");
								startActivity(intent);
							} else {
								pb_now_buy_submit_order.setVisibility(View.GONE);
								but_actual_pay_money_now_buy.setEnabled(true);
								Toast.makeText(getApplicationContext(),
										"亲! 订单提交失败!", Toast.LENGTH_LONG).show();
							}
						}

					}.executeProxy();

				}
			}
		});

		// Both calls start background threads. onResume also calls getAddress, so a first launch
		// starts the address chain twice.
		getAddress();
		getGiftData();

	}

	private void getSpecData() {
		// Assumes the intent carries extras; it reads three string lists and sets the spec spinner
		// prompt only when spec values are present.
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		spec_value_list = extras.getStringArrayList("spec_value_list");
		productIdList = extras.getStringArrayList("productIdList");
		storeList = extras.getStringArrayList("storeList");

		if (spec_value_list != null) {
			sp_spec_select_now_buy.setPrompt("请选择");
		}

	}

	private ArrayList<String> spec_value_list = new ArrayList<String>();
	private ArrayList<String> productIdList = new ArrayList<String>();
	private ArrayList<String> storeList = new ArrayList<String>();

	/**
	 * Binds all views from the layout and creates the handler. The rest of the class expects these
	 * fields to be set.
	 */
	private void initWidgetId() {
		lv_submit_order_product_all_now_buy = (FullHeightListView) findViewById(R.id.lv_submit_order_product_all_now_buy);
		coupon_lists = (Button) findViewById(R.id.coupon_lists);

		rl_receipt_product_address_manager_now_buy = (RelativeLayout) findViewById(R.id.rl_receipt_product_address_manager_now_buy);

		consignee_name_now_buy = (TextView) findViewById(R.id.tv_consignee_name_now_buy);
		consignee_tel_now_buy = (TextView) findViewById(R.id.tv_consignee_tel_now_buy);
		consignee_address_now_buy = (TextView) findViewById(R.id.tv_consignee_address_now_buy);
		sp_delivery_methods_now_buy = (Spinner) findViewById(R.id.sp_delivery_methods_now_buy);
		et_memo_now_buy = (EditText) findViewById(R.id.et_memo_now_buy);
		but_actual_pay_money_now_buy = (Button) findViewById(R.id.but_actual_pay_money_now_buy);

		tv_actual_pay_total_now_buy = (TextView) findViewById(R.id.tv_actual_pay_total_now_buy);

		iv_reback_submit_now_buy = (ImageView) findViewById(R.id.iv_reback_submit_now_buy);
		rl_reback_submit_now_buy = (RelativeLayout) findViewById(R.id.rl_reback_submit_now_buy);

		pb_now_buy_submit_order = (ProgressBar) findViewById(R.id.pb_now_buy_submit_order);
		hasUsedLl = (LinearLayout) findViewById(R.id.has_used_ll);
		couponLl = (LinearLayout) findViewById(R.id.coupon_used_ll);
		coupon_coding = (EditText) findViewById(R.id.coupon_coding);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					loadSpinner();
					break;
				case 1:
					// A fresh adapter is set each time, so the list re-reads the product, price
					// and gift lists as getMd5 left them.
					myAdapter = new MyAdapter();
					lv_submit_order_product_all_now_buy.setAdapter(myAdapter);
					break;
				case 2:
					tv_actual_pay_total_now_buy.setText(finalAmount);
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Written by background tasks and shown on the UI thread by message 2 or by onPostExecute.
	 */
	private String finalAmount = "";

	/**
	 * Reads specName and specValue from the extras, only to log them, and takes the product from
	 * GloableParams.productList. It runs on the thread started by getGiftData.
	 */
	private void getNowBuyProductData() {
		Intent intent = this.getIntent();
		
		Bundle extras = intent.getExtras();
		// 获取传过来的规格
		if (extras != null) {		
			specName = extras.getString("specName");			
			specVlaue = extras.getString("specValue");			
		}

		// Without extras both fields keep their "" defaults.
		if (specName != null) {
			Logger.i(TAG, "specName的值是------------: " + specName);
		}
		if (specVlaue != null) {			
			Logger.i(TAG, "specVlaue的值是------------: " + specVlaue);
		}
		
		product=GloableParams.productList;

	}

	private Product product = new Product();
	private String specName = "";
	private String specVlaue = "";
	/**
	 * Runs getNowBuyProductData off the UI thread.
	 */
	private void getGiftData() {
		new Thread() {
			public void run() {
				
				getNowBuyProductData();

			};

		}.start();

	}

	/**
	 * 获取地址
	 */
	private void getAddress() {

		new Thread() {
			@Override
			public void run() {
				// The network call blocks this worker thread. The results are read through a
				// static count getter and an instance getter.
				AddressManagerEngineImpl addressManager = new AddressManagerEngineImpl();
				addressManager.addressManager();

				addressNum = AddressManagerEngineImpl.getAddressNum();

				if (addressNum > 0) {
					addressArray = addressManager.getAddressArray();

				}

				for (int i = 0; i < addressArray.size(); i++) {
					Logger.i(TAG,
							"addr_id\ufffd\ufffd\u05b5\ufffd\ufffd: " + addressArray.get(i).getAddr_id()
									+ "\ufffd\ufffd\u04e6\ufffd\ufffdzip\ufffd\ufffd: " + addressArray.get(i).getZip()

					);
				}

				// Posts the address selection and the following checkout and delivery requests to
				// the UI thread.
				getDefaultAddress();

			}
		}.start();
	}

	/**
	 * Builds one spinner entry per delivery method. The loop runs to hasCodList's size and indexes
	 * dtNameList and moneyList, so those must be at least as long.
	 */
	private void loadSpinner() {

		// 加载spinner的提示信息
		sp_delivery_methods_now_buy.setPrompt("请选择送货方式");
		List<String> nameMoneyList = new ArrayList<String>();

		for (int i = 0; i < hasCodList.size(); i++) {

			// The entry is the name, a space, a fullwidth yen sign and the money value; for
			// example "Express" and "10" give "Express ￥10".
			String nameMoneyStr = dtNameList.get(i) + " \uffe5" + moneyList.get(i);
			nameMoneyList.add(nameMoneyStr);
		}

		// 设置ArrayAdapter的适配器
		ArrayAdapter<String> deliveryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, nameMoneyList);

		// 设置下来列表的风格
		deliveryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// A Spinner reports its initial selection after layout. The first method therefore sets
		// shipping, payment and the total without any user action.
		sp_delivery_methods_now_buy.setAdapter(deliveryAdapter);

		sp_delivery_methods_now_buy
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						/** 获取配送方式 */
						String nameSelect = sp_delivery_methods_now_buy
								.getSelectedItem().toString();
						Logger.i(TAG, "送货方式: " + nameSelect);

						// 送货方式按钮被选中 选中后加载数据。
						String id_spinner = idList.get(position);
						String has_cod_spinner = hasCodList.get(position);
						String dt_name_spinner = dtNameList.get(position);
						String money_spinner = moneyList.get(position);

						Logger.i(TAG, "dt_name_spinner值是: " + dt_name_spinner);

						// 组装shipping字符串
						JSONObject shippingJsonObject = new JSONObject();
						try {
							shippingJsonObject.put("id", id_spinner);
							shippingJsonObject.put("has_cod", has_cod_spinner);
							shippingJsonObject.put("dt_name", dt_name_spinner);
							shippingJsonObject.put("money", money_spinner);
						} catch (Exception e) {
							e.printStackTrace();
						}
						shipping = shippingJsonObject.toString();
						Logger.i(TAG, "拼成的shipping: " + shipping);

						// Only a method named exactly "货到付款" (cash on delivery) gets pay_app_id
						// "-1". Every other name selects the online payment gateway id.
						if (dt_name_spinner.equals("货到付款")) {
							pay_app_id = "-1";
							payment_name = "货到付款";
						} else {
							pay_app_id = "malipay";
							payment_name = "支付宝";
						}

						// The total is recomputed on a worker thread with the new shipping, then
						// message 2 shows it.
						new Thread() {
							public void run() {
								NowBuyCartTotal cartTotal = new NowBuyCartTotal();
								cartTotal
										.cartTotal(md5_cart_info, shipping);
								finalAmount = cartTotal.getFinalAmount();

								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);

							};
						}.start();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * 从接口获取到AddressArray后,设置默认地址
	 */
	public void getDefaultAddress() {

		// Runs on the UI thread because it updates the consignee views.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < addressArray.size(); i++) {
					String def_addr = addressArray.get(i).getDef_addr();

					Logger.i(TAG, "传递后获取到值def_addr: " + def_addr);
					// "1" marks the default address, unless the picker has chosen one: then that
					// address is shown again. If several match, the last one wins. If none does,
					// addr_id and zip keep their previous values, which start as "".
					if (TextUtils.isEmpty(address_id) ? def_addr.equals("1")
							: addressArray.get(i).getAddr_id().equals(address_id)) {
						// 设置控件的默认值
						consignee_name_now_buy.setText(addressArray.get(i)
								.getName());
						consignee_tel_now_buy.setText(addressArray.get(i)
								.getTel());
						consignee_address_now_buy.setText(addressArray.get(i)
								.getAddr());
						addr_id = addressArray.get(i).getAddr_id();
						Logger.i(TAG, "addr_id值是: " + addr_id);
						addressArray.get(i).getArea();
						zip = addressArray.get(i).getZip();

						Logger.i(TAG, "zip值是: " + zip);

					}
				}
				
				// Both requests start only after addr_id and zip are set; getDelivery needs zip.
				// The two run at the same time, so neither can count on the other's results.
				getMd5();
				
				getDelivery();
			}

		});

	}

	/**
	 * 获取结算信息及md5
	 */
	public void getMd5() {
		// Checkout provides products, prices, gifts, the cart token and the coupon lists. The UI
		// work waits for onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			private NowBuyCheckOutEngineImpl cartCheckOutEngineImpl;

			@Override
			protected Void doInBackground(Void... params) {

				cartCheckOutEngineImpl = new NowBuyCheckOutEngineImpl();
				cartCheckOutEngineImpl.cartCheckOut();

				productsDetailsList = cartCheckOutEngineImpl
						.getProductsDetailsList();
				priceList = cartCheckOutEngineImpl.getPriceList();
				nowBuyGiftAll = cartCheckOutEngineImpl.getNowBuyGiftAll();

				md5_cart_info = cartCheckOutEngineImpl.getMd5();

				if (md5_cart_info != null) {
					Logger.i(TAG, "md5_cart_info的值是: " + md5_cart_info);
				}

				coupons = cartCheckOutEngineImpl.getCoupons();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The labels and map are rebuilt from scratch. getMd5 runs again on every resume
				// and every address change, so they would otherwise pile up.
				usedCouponMap.clear();// 注意先清除数据
				hasUsedLl.removeAllViews();// 注意先清除数据
				hasUsedCouponList = cartCheckOutEngineImpl.getCoupon();

				// A null coupon list is treated as empty.
				int size = hasUsedCouponList == null ? 0 : hasUsedCouponList
						.size();

				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Only coupons already checked on the server get a label, keyed by
						// memc_code.
						if (hasUsedCouponList.get(i).isChecked()) {
							TextView tv = new TextView(
									NowBuySubmitOrderActivity.this);
							usedCouponMap.put(hasUsedCouponList.get(i)
									.getMemc_code(), tv);
							tv.setText(hasUsedCouponList.get(i).getCpns_name());
							hasUsedLl.addView(tv);
						}
					}

					// Marks as checked the matching entries in the selectable coupons list, so the
					// picker opens showing the coupons already applied.
					for (int i = 0; i < coupons.size(); i++) {
						if (usedCouponMap.containsKey(coupons.get(i)
								.getMemc_code())) {
							coupons.get(i).setChecked(true);
						}
					}

				}
				if (hasUsedLl.getChildCount() > 0)
					couponLl.setVisibility(View.VISIBLE);
				else
					couponLl.setVisibility(View.GONE);

				// The coupon button becomes usable only after checkout has filled coupons.
				coupon_lists.setEnabled(true);
				coupon_lists.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no coupons a toast is shown instead of the dialog.
						if (coupons.size() < 1) {
							ToastUtils.show("没有可用优惠券");
						} else {
							View view = getLayoutInflater().inflate(
									R.layout.coupon_list, null);
							ListView listView = (ListView) view
									.findViewById(R.id.coupon_listview);
							couponAdater = new SubmitOrderCouponAdapter(
									NowBuySubmitOrderActivity.this, coupons);
							couponAdater.setCheckdChangedListener(NowBuySubmitOrderActivity.this);
							listView.setAdapter(couponAdater);
							listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position, long id) {

									check(position);
								}
							});
							alertDialog = new AlertDialog.Builder(
									NowBuySubmitOrderActivity.this).setTitle(
									"请选择优惠劵").setView(view).create();
							alertDialog.show();
						}
					}
				});

				// 可以点击提交订单按钮了
				but_actual_pay_money_now_buy.setVisibility(View.VISIBLE);
				
				Message message = new Message();
				message.what = 1;
				// Message 1 rebuilds the product and gift list from the lists just loaded.
				handler.sendMessage(message);
			}
			
			

		}.execute();
	}

	// 送货方式接口
	public void getDelivery() {
		// Looks up delivery methods for the current zip, replaces all four parallel lists, then
		// sends message 0 to rebuild the spinner.
		new Thread() {
			@Override
			public void run() {

				CartDeliveryChange cartDeliveryChange = new CartDeliveryChange();
				cartDeliveryChange.cartDeliveryChange(zip);

				idList = cartDeliveryChange.getIdList();
				hasCodList = cartDeliveryChange.getHasCodList();
				dtNameList = cartDeliveryChange.getDtNameList();
				moneyList = cartDeliveryChange.getMoneyList();

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-null result counts, whatever the request or result code.
		if (data != null) {
			// Stored so that later runs of getDefaultAddress, such as the one from onResume, keep
			// this address instead of the default.
			address_id = data.getStringExtra("addr_id");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < addressArray.size(); i++) {
						String id = addressArray.get(i).getAddr_id();

						if (id.equals(address_id)) {

							// 设置控件的默认值
							consignee_name_now_buy.setText(addressArray.get(i)
									.getName());
							consignee_tel_now_buy.setText(addressArray.get(i)
									.getTel());
							consignee_address_now_buy.setText(addressArray.get(i)
									.getAddr());
							addr_id = addressArray.get(i).getAddr_id();
							Logger.i(TAG, "addr_id值是: " + addr_id);
							addressArray.get(i).getArea();
							zip = addressArray.get(i).getZip();

							Logger.i(TAG, "zip值是: " + zip);
						}
					}
					// Checkout and delivery are requested again because the delivery lookup
					// depends on the new zip.
					getMd5();

					getDelivery();
				}
			});
		}

	}

	/**
	 * Row 0 shows the purchased product and rows 1 to n show the gifts from nowBuyGiftAll.
	 */
	class MyAdapter extends BaseAdapter {

		int num;

		@Override
		public int getCount() {

			// The count is the gift count plus one, or 1 when there are no gifts. For example, two
			// gifts give three rows.
			if (nowBuyGiftAll != null && !nowBuyGiftAll.equals("")
					&& nowBuyGiftAll.size() != 0) {
				num = nowBuyGiftAll == null ? 0 : nowBuyGiftAll.size() + 1;
			} else {
				num = 1;
			}

			return num;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (position == 0) {

				view = View.inflate(getApplicationContext(),
						R.layout.item_submit_order_now_buy, null);

				ImageView siv_product_small_pic_submit = (ImageView) view
						.findViewById(R.id.siv_product_small_pic_submit_now_buy);
				// 商品的标签
				TextView tv_cart_product_title_submit = (TextView) view
						.findViewById(R.id.tv_cart_product_title_submit_now_buy);
				TextView tv_cart_product_buy_price_value_submit = (TextView) view
						.findViewById(R.id.tv_cart_product_buy_price_value_submit_now_buy);

				TextView tv_cart_product_buy_price_sum_value_submit = (TextView) view
						.findViewById(R.id.tv_cart_product_buy_price_sum_value_submit_now_buy);

				// 商品的规格选择
				TextView tv_submit_product_spec_now_buy = (TextView) view
						.findViewById(R.id.tv_submit_product_spec_now_buy);

				// Without product details, row 0 stays with its empty layout.
				if (productsDetailsList.size() > 0) {
					String thumbnail_url = productsDetailsList.get(position)
							.getThumbnail_url();
					String name = productsDetailsList.get(position).getName();
					String buy_price = priceList.get(position).getBuy_price();

					// 保留两位小数
					double price = Double.parseDouble(buy_price);
					buy_price = String.format("%.2f", price);

					String spec_info = productsDetailsList.get(position)
							.getSpec_info();
					
					Logger.i(TAG, "产品详情: " + productsDetailsList.get(position));

					ImageLoader.getInstance().displayImage(
							thumbnail_url,
							siv_product_small_pic_submit,
							GloableParams.optionsIN_SAMPLE);

					tv_cart_product_title_submit.setText(name);

					tv_cart_product_buy_price_value_submit.setText(buy_price);
					// The same formatted buy price fills both the unit price field and the
					// subtotal field.
					tv_cart_product_buy_price_sum_value_submit
							.setText(buy_price);

					// A null spec hides the spec view instead of showing empty text.
					if (spec_info != null) {
						// 有规格信息,则显示规格信息
						Logger.i(TAG, "spec_info值是: " + spec_info);
						tv_submit_product_spec_now_buy.setText(spec_info);

					} else {
						tv_submit_product_spec_now_buy.setVisibility(View.GONE);
					}
				}

			}

			else {
				view = View.inflate(getApplicationContext(),
						R.layout.item_gift_order_show_submit_order, null);

				// These views are stored in activity fields and overwritten by each gift row as it
				// is built.
				siv_product_small_pic_gift = (ImageView) view
						.findViewById(R.id.siv_product_small_pic_gift);

				tv_gift_product_name = (TextView) view
						.findViewById(R.id.tv_gift_product_name);
				tv_gift_spec = (TextView) view.findViewById(R.id.tv_gift_spec);

				tv_gift_product_num = (TextView) view
						.findViewById(R.id.tv_gift_product_num);

				tv_order_goods_gift = (TextView) view
						.findViewById(R.id.tv_order_goods_gift);

				if (nowBuyGiftAll != null && nowBuyGiftAll.size() > 0) {

					// Gift rows are offset by one because row 0 is the product. The class's simple
					// name decides the label: "GiftOrder" is an order gift, and anything else is
					// cast to GoodsGift.
					Class<? extends Object> giftClass = nowBuyGiftAll.get(
							position - 1).getClass();

					String simpleName = giftClass.getSimpleName();

					if (simpleName.equals("GiftOrder")) {
						GiftOrder giftOrder = (GiftOrder) nowBuyGiftAll
								.get(position - 1);

						String thumbnail = giftOrder.getThumbnail();
						String name = giftOrder.getName();
						String quantity = giftOrder.getQuantity();
						String spec_info = giftOrder.getSpec_info();

						ImageLoader.getInstance().displayImage(thumbnail,
								siv_product_small_pic_gift,
								GloableParams.optionsIN_SAMPLE);
						tv_gift_product_name.setText(name);
						tv_gift_spec.setText(spec_info);
						// For example, quantity "2" shows as "× 2".
						tv_gift_product_num.setText("× " + quantity);
						tv_order_goods_gift.setText("订单赠品");

					} else {
						GoodsGift goodsGift = (GoodsGift) nowBuyGiftAll
								.get(position - 1);

						String thumbnail = goodsGift.getThumbnail();
						String name = goodsGift.getName();
						String quantity = goodsGift.getQuantity();
						String spec_info = goodsGift.getSpec_info();

						ImageLoader.getInstance().displayImage(thumbnail,
								siv_product_small_pic_gift,
								GloableParams.optionsIN_SAMPLE);
						tv_gift_product_name.setText(name);
						tv_gift_spec.setText(spec_info);
						tv_gift_product_num.setText("× " + quantity);
						tv_order_goods_gift.setText("商品赠品");
					}

				}

			}

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading addresses each time the screen returns reruns getDefaultAddress, getMd5 and
		// getDelivery.
		getAddress();
	}

	@Override
	public void onCheckListener(int position) {
		// The coupon adapter's checkbox callback ends in the same toggle as a row click.
		check(position);
	}

	private void check(final int position) {
		// The flag is toggled before the request, and the task reads the new state. Checked means
		// add the coupon and unchecked means delete it.
		coupons.get(position).setChecked(!coupons.get(position).isChecked());
		couponAdater.notifyDataSetChanged();

		// The picker closes at once; progress shows in its own dialog instead.
		if (alertDialog != null)
			alertDialog.dismiss();

		final AddCouponImpl addCouponImpl = new AddCouponImpl();
		currenCoupon = coupons.get(position);
		new AsyncTask<Void, Void, Void>() {
			private NowBuyCheckOutEngineImpl cartCheckOutEngineImpl;
			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = BaseHelper.showProgressGiftBox(
						NowBuySubmitOrderActivity.this, null, "卖力的读取ing~",
						true);
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				if (currenCoupon.isChecked()) {
					addCouponImpl.addCoupon(currenCoupon.getMemc_code());
				} else {
					addCouponImpl.delCoupon(currenCoupon.getMemc_code());
				}

				NowBuyCartTotal cartTotal = new NowBuyCartTotal();
				// 重新获取一遍md5
				cartCheckOutEngineImpl = new NowBuyCheckOutEngineImpl();
				// Checkout runs again because applying or removing a coupon gives a new
				// md5_cart_info, and the total below needs it.
				cartCheckOutEngineImpl.cartCheckOut();

				md5_cart_info = cartCheckOutEngineImpl.getMd5();

				cartTotal.cartTotal(md5_cart_info, shipping);
				finalAmount = cartTotal.getFinalAmount();

				Logger.d(TAG, finalAmount + "finalAmountfinalAmountfinalAmount");

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				tv_actual_pay_total_now_buy.setText(finalAmount);
				if (progressDialog != null)
					progressDialog.dismiss();

				// Success is judged by the checkout status, not by the add or delete call.
				if (cartCheckOutEngineImpl.getStatus().equals("success")) {

					// A newly applied coupon gets a label in hasUsedLl, keyed in usedCouponMap by
					// memc_code.
					if (currenCoupon.isChecked()) {
						TextView tv = new TextView(
								NowBuySubmitOrderActivity.this);
						usedCouponMap
								.put(coupons.get(position).getMemc_code(), tv);
						tv.setText(coupons.get(position).getCpns_name());
						hasUsedLl.addView(tv);
						ToastUtils.show("优惠券使用成功");
					} else {
						ToastUtils.show("优惠券删除成功");
						if (hasUsedCouponList != null) {
							for (int i = 0; i < hasUsedCouponList.size(); i++) {
								if (hasUsedCouponList.get(i).getMemc_code()
										.equals(currenCoupon.getMemc_code())) {
									hasUsedCouponList.remove(hasUsedCouponList
											.get(i));
								}
							}
						}
						// The label is found through usedCouponMap by memc_code and removed from
						// hasUsedLl.
						hasUsedLl.removeView(usedCouponMap.get(currenCoupon
								.getMemc_code()));
					}

				} else {
					ToastUtils.show("优惠券操作失败");
				}
				// Shows the applied-coupons section only while at least one label remains.
				if (hasUsedLl.getChildCount() > 0)
					couponLl.setVisibility(View.VISIBLE);
				else
					couponLl.setVisibility(View.GONE);

			}

		}.execute();

	}

}
