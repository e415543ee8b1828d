/*
 * Shows the user's shopping cart as an editable list and lets them change quantities, delete items
 * and go on to checkout. onCreate and onResume each start two background loads: getData fetches
 * the cart through CartCheckEngineImpl, and getAddress counts the saved delivery addresses. A
 * failed load opens a retry dialog that reruns both. Once the cart data sits in the activity's
 * fields, a 0x00 message to the handler sets the total, the checkout button count and a fresh
 * MyCartAdapter. Plus, minus and delete actions call their engines on worker threads and then
 * checkData, which reloads the cart and sends the same message, so rows always redraw from the
 * fields.
 */
package com.solveren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.bean.ProductDetails;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.CartCheckEngineImpl;
import com.solveren.engine.impl.CartDeleteEngineImpl;
import com.solveren.engine.impl.CartPlusMinusEngineImpl;
import com.solveren.taobao.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.top.android.TopAndroidClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CartCompleteEditActivity extends BaseActivity {

	private static final String TAG = "CartCompleteEditActivity";

	private TopAndroidClient client = TopAndroidClient
			.getAndroidClientByAppKey("YOUR_APP_KEY");
	private ListView cart_product_listview;
	private TextView all_price_value;
	private Button but_pay_money;

	private int get_cart_number;

	/**
	 * Row count kept as a string. getCount parses it only when it is non-empty and all digits;
	 * otherwise the list shows no rows.
	 */
	private String get_items_count;

	/**
	 * This and the following lists are parallel and indexed by row position, so each must have at
	 * least as many entries as get_items_count says there are rows.
	 */
	private List<String> get_name_List = new ArrayList<String>();

	private List<String> get_buy_price_List = new ArrayList<String>();
	private List<String> get_price_List = new ArrayList<String>();

	private List<String> get_quantity_List = new ArrayList<String>();

	private List<String> get_subtotal_prefilter_after_List = new ArrayList<String>();

	private List<String> get_thumbnail_url_List = new ArrayList<String>();

	/**
	 * Cart total after filtering, shown as given in all_price_value with no parsing.
	 */
	private String get_subtotal_prefilter_after_all = "";

	private AlertDialog errorDialog;

	private List<String> get_goods_id_List = new ArrayList<String>();// 删除购物车中商品
	private List<String> get_product_id_List = new ArrayList<String>();

	private List<String> specInfoList = new ArrayList<String>();

	/**
	 * Static, so every instance of this activity shares it. It is set while the swipe-delete
	 * dialog is open, so a run of ACTION_MOVE events raises only one dialog. The confirm button,
	 * the cancel button and the cancel listener in deleteItem all clear it again.
	 */
	private static boolean isPop = false;

	/** 错误类型——查询购物车失败 */
	private final int METHOD_CAR = 0x01;

	/** 错误类型——查询收货地址失败 */
	private final int METHOD_ADDRESS = 0x02;

	/**
	 * Used by the error dialog's retry button, so whichever load failed, handleError reloads both
	 * the cart and the address count.
	 */
	private final int METHOD_ALL = 0x63;
	/**
	 * Written by getAddress on its background thread and read by the checkout click. Zero sends
	 * the user to AddressEmptyActivity instead of SubmitOrderActivity.
	 */
	private int addressNum;
	private List<Address> addressArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cart_complete_edit);
		cart_product_listview = (ListView) findViewById(R.id.lv_cart_product_complete_edit);
		all_price_value = (TextView) findViewById(R.id.tv_all_price_value);
		but_pay_money = (Button) findViewById(R.id.but_pay_money);

		// One dialog is shared by both loads. The isShowing checks before each show keep two
		// failures from stacking two dialogs.
		errorDialog = BaseHelper.showDialog(CartCompleteEditActivity.this,
				"温馨提示", "哎呀~ 没有读到信息呢...", true, "再试一次",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleError(METHOD_ALL);
					}
				}, null);

		// onResume runs after onCreate and starts the same two loads, so on first start each
		// request is issued twice.
		getData();
		getAddress();

		// 结算按钮
		but_pay_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckNetWorkStateUtil netStatu = new CheckNetWorkStateUtil();
				boolean netStatue = netStatu
						.checkNetWorkStateUtil(CartCompleteEditActivity.this);

				// Without a network the click does nothing. With one, a non-null, non-empty nick
				// is required, and then addressNum chooses between submitting the order and the
				// empty-address screen.
				if (netStatue) {
					nick = GloableParams.nick;
					if (nick != null && !nick.equals("")) {
						if (addressNum > 0) {
							Intent intent = new Intent(getApplicationContext(),
									SubmitOrderActivity.class);
							intent.putExtra("tag", "Cart");
							startActivity(intent);
						} else {

							Intent intent = new Intent(
									CartCompleteEditActivity.this,
									AddressEmptyActivity.class);
							startActivity(intent);
						}

					} else {
						Intent intent = new Intent(
								CartCompleteEditActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// Stored in GloableParams after the launch is queued; startActivity
						// returns at once, so the value is in place before LoginActivity runs.
						GloableParams.LoginAfterActivity = CartCompleteEditActivity.class;
					}
				} else {
					return;
				}

			}
		});

		// 购物车列表点击事件
		cart_product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// A position equal to the size of the id list has no product id behind it, so it
				// is ignored rather than indexed.
				if (position != get_product_id_List.size()) {
					GloableParams.product_id = get_product_id_List
							.get(position);
					Intent intent = new Intent(CartCompleteEditActivity.this,
							ProductDetailsActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 获取收货地址数量
	 */
	private void getAddress() {
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				AddressManagerEngineImpl manager = new AddressManagerEngineImpl();
				manager.addressManager();
				// Assigned on the worker thread; the checkout button reads the last completed
				// value, which is 0 until the first load ends.
				addressNum = manager.getAddressNum();
				return manager.isInvokSuccess();
			}

			protected void onPostExecute(Boolean success) {
				/** 判断获取地址是否成功 */
				if (!success) {
					if (errorDialog != null && !errorDialog.isShowing()) {
						errorDialog.show();
					}
				}
			};

		}.execute();
	}

	/**
	 * 每次run到前台都刷新购物车的状态
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
		getAddress();
		// Rebuilds the bottom bar for this screen with index 3 each time the activity returns to
		// the front.
		BottomManager manager = BottomManager.getInstance();
		manager.init(this);
		manager.initBottom(3);
		GloableParams.isFirstCart = true;
	}

	/**
	 * 请求购物车数据
	 */
	private void getData() {
		new AsyncTask<Void, Void, Boolean>() {
			// The engine is a field of the task so that onPostExecute reads the same results that
			// doInBackground loaded.
			CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();

			protected Boolean doInBackground(Void... params) {
				Logger.i(TAG, "CartCheckEngineImpl");
				cartCheckEngineImpl.cartCheck();
				return cartCheckEngineImpl.isInvokSuccess();
			};

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The fields the list reads are replaced here, on the main thread.
				get_items_count = cartCheckEngineImpl.get_items_count();
				if (result) {
					Logger.i(TAG, "get_items_count的值是: " + get_items_count);
					get_name_List = cartCheckEngineImpl.get_name_List();
					get_buy_price_List = cartCheckEngineImpl
							.get_buy_price_List();
					get_price_List = cartCheckEngineImpl.get_price_List();
					get_quantity_List = cartCheckEngineImpl.get_quantity_List();
					get_subtotal_prefilter_after_List = cartCheckEngineImpl
							.get_subtotal_prefilter_after_List();
					get_thumbnail_url_List = cartCheckEngineImpl
							.get_thumbnail_url_List();
					get_subtotal_prefilter_after_all = cartCheckEngineImpl
							.get_subtotal_prefilter_after_all();
					get_cart_number = cartCheckEngineImpl.get_cart_number();

					get_goods_id_List = cartCheckEngineImpl.get_goods_id_List();
					get_product_id_List = cartCheckEngineImpl.get_product_id_List();

					specInfoList = cartCheckEngineImpl.getSpecInfoList();
					// Per-row stock values; the plus listener compares the shown quantity against
					// them.
					get_store_List = cartCheckEngineImpl.get_store_List();
				}
				if (!result) {
					if (errorDialog != null && !errorDialog.isShowing()) {
						errorDialog.show();
					}
				} else {
					// The 0x00 branch of the handler draws from the fields assigned above and does
					// not read values from this bundle. The casts require the engine to return
					// ArrayList instances; any other List type would throw ClassCastException
					// here.
					Message msg = new Message();
					msg.what = 0x00;
					Bundle bd = new Bundle();
					bd.putString("get_items_count", get_items_count);
					bd.putStringArrayList("get_name_List",
							(ArrayList<String>) get_name_List);

					bd.putStringArrayList("get_buy_price_List",
							(ArrayList<String>) get_buy_price_List);
					bd.putStringArrayList("get_quantity_List",
							(ArrayList<String>) get_quantity_List);

					bd.putStringArrayList(
							"get_subtotal_prefilter_after_List",
							(ArrayList<String>) get_subtotal_prefilter_after_List);
					bd.putStringArrayList("get_thumbnail_url_List",
							(ArrayList<String>) get_thumbnail_url_List);

					bd.putString("get_subtotal_prefilter_after_all",
							get_subtotal_prefilter_after_all);
					bd.putInt("get_cart_number", get_cart_number);

					bd.putStringArrayList("get_goods_id_List",
							(ArrayList<String>) get_goods_id_List);

					bd.putStringArrayList("get_product_id_List",
							(ArrayList<String>) get_product_id_List);

					msg.setData(bd);

					handler.sendMessage(msg);
				}
			}
		}.execute();

	}

	/**
	 * 错误处理，根据错误类型进行重新请求数据
	 * 
	 * @param errMethod
	 *            错误类型
	 */
	private void handleError(int errMethod) {
		// The error type picks which load to repeat. METHOD_ALL repeats both, and unknown values
		// do nothing.
		switch (errMethod) {
		case METHOD_CAR:
			getData();
			break;
		case METHOD_ADDRESS:
			getAddress();
			break;
		case METHOD_ALL:
			getData();
			getAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so its messages, from getData's onPostExecute or from checkData,
	 * run on the main thread where the views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x00:
				// 更新购物车商品数量
				Bundle bd = msg.getData();
				BottomManager bt = BottomManager.getInstance();
				// Updates the cart count badge on the bottom bar before the list is rebuilt.
				bt.handleCartNum();
				// 刷新购物车的商品数量与价格
				all_price_value.setText(get_subtotal_prefilter_after_all);

				// 结算
				int cartNum = 0;
				// 计算商品的数量总和
				if (get_quantity_List != null && get_quantity_List.size() > 0) {
					// Quantities are summed as integers; for example "2" and "3" give 5 and the
					// button reads 结算(5). A non-numeric entry throws NumberFormatException.
					for (int i = 0; i < get_quantity_List.size(); i++) {
						cartNum = cartNum
								+ Integer.parseInt(get_quantity_List.get(i));
					}
				}

				but_pay_money.setText("结算(" + cartNum + ")");

				// 设置List
				cart_product_listview.setAdapter(new MyCartAdapter());

				break;

			default:
				break;
			}
		}
	};

	private List<String> get_store_List = new ArrayList<String>();
	private List<String> newsuList;
	private List<ProductDetails> newpdList;
	private ProductDetails nextPd;
	private List<String> suList;
	private String nextStr;
	private HashSet<String> strHashSet;
	private HashSet<ProductDetails> pdSet;
	private List<ProductDetails> pdList;
	private Long userId;
	private String nick;
	
	/**
	 * One holder shared by the whole activity. getView and the touch listener overwrite it, and
	 * myDeleteListener reads it, so it holds whichever row was bound or touched last.
	 */
	CartHolder holder;

	class CartHolder {

		ImageView ivSelect;
		ImageView ivImage;
		TextView tvTitle;
		TextView tvNowPrice;
		TextView tvSave;
		ImageButton ibPlus;
		ImageButton ibSub;
		TextView tvNum;
		TextView tvTotal;
		FrameLayout fl;
	}

	/**
	 * 重用ListView的条目：当条目缓冲池里没有缓冲条目时，系统自动
	 * 调用getView方法，来产生需要显示的条目View
	 * 
	 */
	class MyCartAdapter extends BaseAdapter {

		// 获取ListView item的条数
		@Override
		public int getCount() {
			// For example "3" gives 3 rows, while "", null or "3a" give 0.
			int count = !TextUtils.isEmpty(get_items_count)
					&& TextUtils.isDigitsOnly(get_items_count) ? Integer
					.parseInt(get_items_count) : 0;
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The item for a row is its quantity string; the views do not use this method.
			return get_quantity_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by every row of this adapter. A swipe is measured from the last ACTION_DOWN on
		 * any row.
		 */
		private float downX;
		private float moveX;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Standard view reuse: a new row inflates the layout and stores its views in a holder
			// on the tag, and a recycled row takes the holder back from its tag.
			if (convertView == null) {
				holder = new CartHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_lannevex_order, null);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.iv_lannevex_cart_selected);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_lannevex_cart_goods_img);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_lannevex_cart_title);
				holder.tvNowPrice = (TextView) convertView
						.findViewById(R.id.tv_lannevex_cart_goods_price);
				holder.tvSave = (TextView) convertView
						.findViewById(R.id.tv_lannevex_cart_save);
				holder.ibPlus = (ImageButton) convertView
						.findViewById(R.id.ib_plus_lannevex_cart_num);
				holder.ibSub = (ImageButton) convertView
						.findViewById(R.id.ib_sub_lannevex_cart_num);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_lannevex_cart_quantity);
				holder.tvTotal = (TextView) convertView
						.findViewById(R.id.tv_lannevex_cart_sum_value);
				holder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
				convertView.setTag(holder);
			} else {
				holder = (CartHolder) convertView.getTag();
			}

			String name = ""; // 商品名
			String buy_price = ""; // 现价
			String save = ""; // 折扣
			String quantity = ""; // 数量
			String thumbnail_url = ""; // 图片
			String totalPrice = ""; // 总价

			// Each guard checks only that a list is non-empty, so position must still be inside
			// every list that passes.
			if (get_name_List != null && get_name_List.size() > 0) {
				name = get_name_List.get(position);
				Logger.i(TAG, "产品的名称是: " + name);
			}

			if (get_buy_price_List != null && get_buy_price_List.size() > 0) {
				buy_price = get_buy_price_List.get(position);
			}
			// The saving is list price minus buy price. For example "100" and "80.5" give 19.5f,
			// shown as "19.5".
			if (get_price_List != null && get_price_List.size() > 0
					&& get_buy_price_List != null
					&& get_buy_price_List.size() > 0) {
				float saveNum = Float.parseFloat(get_price_List.get(position))
						- Float.parseFloat(get_buy_price_List.get(position));
				save = Float.toString(saveNum);
			}
			if (get_quantity_List != null && get_quantity_List.size() > 0) {
				quantity = get_quantity_List.get(position);
			}
			if (get_subtotal_prefilter_after_List != null
					&& get_subtotal_prefilter_after_List.size() > 0) {
				totalPrice = get_subtotal_prefilter_after_List.get(position);
			}
			if (get_thumbnail_url_List != null
					&& get_thumbnail_url_List.size() > 0) {
				thumbnail_url = get_thumbnail_url_List.get(position);
			}

			holder.tvTitle.setText(name);
			holder.tvNowPrice.setText(buy_price);
			holder.tvSave.setText(save);

			ImageLoader.getInstance().displayImage(thumbnail_url, holder.ivImage, GloableParams.optionsIN_SAMPLE);

			holder.tvNum.setText(quantity);
			holder.tvTotal.setText(totalPrice);
			// Listeners are rebuilt on every bind, so a recycled row acts on its current position
			// rather than the one it was created for.
			holder.ibPlus.setOnClickListener(new myPlusListener(position,
					holder));
			holder.ibSub.setOnClickListener(new myMinusListener(position,
					holder));
			holder.fl.setOnClickListener(new myDeleteListener(position));
			
			// Row clicks open the product details the same way the list's item click listener
			// does, through GloableParams.product_id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GloableParams.product_id = get_product_id_List.get(position);
					Intent intent = new Intent(CartCompleteEditActivity.this,
							ProductDetailsActivity.class);
					startActivity(intent);
				}
			});
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Reads the touched row's own holder from its tag into the shared field.
					holder = (CartHolder)v.getTag();
					boolean isPoster = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = event.getX();
					}
					// 向左滑动超过50像素时弹出删除确认
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						moveX = event.getX();
						// For example, a press at x=300 moved to x=240 gives 60, which is over 50,
						// so deleteItem runs. Returning true consumes that move. Other events
						// return false so the row's normal click still works.
						if (downX - moveX > 50) {
							deleteItem(position);
							isPoster = true;
						}
						
					}

					return isPoster;
				}
			});

			return convertView;
		}

	}

	// 点击删除
	class myDeleteListener implements View.OnClickListener {
		private int pos;

		public myDeleteListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// The ids are read when the frame is clicked, before the dialog shows, so a reload
			// while the dialog is open does not change which item is deleted.
			if (get_goods_id_List.size() > 0) {
				final String goods_id_delete = get_goods_id_List.get(pos);
				final String product_id_delete = get_product_id_List.get(pos);
				// holder is the activity field from the last bound or touched row. Only view ids
				// are compared, and every row's frame has the same R.id.fl id.
				if (v.getId() == holder.fl.getId()) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							CartCompleteEditActivity.this);
					builder.setMessage("确定删除商品？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Thread() {
												public void run() {
													CartDeleteEngineImpl cartDelete = new CartDeleteEngineImpl();
													cartDelete.cartDelete(
															goods_id_delete,
															product_id_delete);
													// Called from this worker thread; checkData starts
													// its own thread and moves the results onto the main
													// thread.
													checkData();
												};
											}.start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					builder.show();
				}
			}
		}

	}

	// 购物车的添加
	class myPlusListener implements View.OnClickListener {
		private int pos;
		CartHolder holder;

		public myPlusListener(int position, CartHolder holder) {
			pos = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			Logger.i(TAG, "点击的位置pos: " + pos);
			final String goods_id_plus = get_goods_id_List.get(pos);
			final String product_id_plus = get_product_id_List.get(pos);
			// Stock for the row, a numeric string compared against the shown quantity.
			final String stock_value_plus = get_store_List.get(pos);

			Logger.i(TAG, "点击后获取的goods_id_plus: " + goods_id_plus);

			int vid = v.getId();
			if (vid == holder.ibPlus.getId()) {

				// 加
				String plus = holder.tvNum.getText().toString();
				int plusNumupdate = Integer.parseInt(plus);
				Logger.i(TAG, "修改前产品数据的值: " + plusNumupdate);

				// For example, a shown quantity of "4" with stock "5" sends quantity "5". Once the
				// shown value reaches "5", a toast shows instead.
				if (plusNumupdate < Integer.parseInt(stock_value_plus)) {
					plusNumupdate++;
					final String modify_quantity_plus = String
							.valueOf(plusNumupdate);
					Logger.i(TAG, "修改后产品数量的值: " + modify_quantity_plus);
					// The network call runs off the main thread. The shown number is not changed
					// here; it updates only when checkData redraws the list.
					new Thread() {
						public void run() {
							CartPlusMinusEngineImpl cartPlusMinus = new CartPlusMinusEngineImpl();
							cartPlusMinus.cartPlusMinus(goods_id_plus,
									product_id_plus, modify_quantity_plus,
									stock_value_plus);
							checkData();
						};
					}.start();

				} else {
					Toast.makeText(getApplicationContext(), "购买商品数量不能超过库存....",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	// 购物车的减少
	class myMinusListener implements View.OnClickListener {

		private int pos;
		CartHolder holder;

		public myMinusListener(int position, CartHolder holder) {
			pos = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			Logger.i(TAG, "点击的位置pos: " + pos);
			final String goods_id_minus = get_goods_id_List.get(pos);
			final String product_id_minus = get_product_id_List.get(pos);
			final String stock_value_minus = get_store_List.get(pos);
			int vid = v.getId();
			if (vid == holder.ibSub.getId()) {
				int MinusNumUpdate = Integer.parseInt(holder.tvNum.getText().toString());
				// The quantity cannot go below 1. For example "2" sends "1", and "1" shows a
				// toast.
				if (MinusNumUpdate >= 2) {
					MinusNumUpdate -= 1;

					final String modify_quantity_minus = String
							.valueOf(MinusNumUpdate);

					new Thread() {
						public void run() {
							CartPlusMinusEngineImpl cartPlusMinus = new CartPlusMinusEngineImpl();
							cartPlusMinus.cartPlusMinus(goods_id_minus,
									product_id_minus, modify_quantity_minus,
									stock_value_minus);
							checkData();
						};
					}.start();
				} else {
					Toast.makeText(getApplicationContext(),
							"数值不能小于1", Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}

	}

	// 删除购物车
	private void deleteItem(int position) {
		// The ids are read before the isPop check, so each qualifying ACTION_MOVE reads them even
		// while a dialog is already open.
		final int pos = position;
		final String goods_id_delete = get_goods_id_List.get(pos);
		final String product_id_delete = get_product_id_List.get(pos);
		if (!isPop) {
			isPop = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定删除商品？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new Thread() {
										@Override
										public void run() {
											CartDeleteEngineImpl cartDelete = new CartDeleteEngineImpl();
											cartDelete.cartDelete(
													goods_id_delete,
													product_id_delete);
											checkData();
										}
									}.start();
									// Cleared right after the delete thread starts, without
									// waiting for it, so a new swipe can open another dialog
									// before the reload finishes.
									isPop = false;
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									isPop = false;
								}
							}).create();
			// Covers closing by back or by touching outside, which uses neither button but must
			// still reset isPop.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isPop = false;
				}

			});
			builder.show();
		}

	}

	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Back opens GrouponActivity and finishes this activity, then
		// still passes the event to the superclass.
		if (keyCode == 4) {
			Intent intent = new Intent();
			intent.setClass(CartCompleteEditActivity.this,
					GrouponActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 重新查询购物车数据并刷新列表
	public void checkData() {
		// Loads on a plain thread; the fields are replaced on the main thread, then the handler
		// draws them. The message carries no bundle; the handler reads the fields directly.
		new Thread() {
			public void run() {
				// Final so the UI runnable can read it. Unlike getData, the result of
				// isInvokSuccess is not checked before the fields are replaced.
				final CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();
				cartCheckEngineImpl.cartCheck();
				// The fields are swapped on the main thread, the same thread on which the adapter
				// reads them during layout.
				runOnUiThread(new Runnable() {
					public void run() {
						get_items_count = cartCheckEngineImpl.get_items_count();
						get_name_List = cartCheckEngineImpl.get_name_List();
						get_buy_price_List = cartCheckEngineImpl.get_buy_price_List();
						get_price_List = cartCheckEngineImpl.get_price_List();
						get_quantity_List = cartCheckEngineImpl.get_quantity_List();
						get_subtotal_prefilter_after_List = cartCheckEngineImpl
								.get_subtotal_prefilter_after_List();
						get_thumbnail_url_List = cartCheckEngineImpl
								.get_thumbnail_url_List();
						get_subtotal_prefilter_after_all = cartCheckEngineImpl
								.get_subtotal_prefilter_after_all();
						get_cart_number = cartCheckEngineImpl.get_cart_number();

						get_goods_id_List = cartCheckEngineImpl.get_goods_id_List();
						get_product_id_List = cartCheckEngineImpl.get_product_id_List();
						get_store_List = cartCheckEngineImpl.get_store_List();
						specInfoList = cartCheckEngineImpl.getSpecInfoList();

						Message msg = new Message();
						msg.what = 0x00;
						// Only msg.what is set, and the 0x00 branch needs nothing more.
						handler.sendMessage(msg);
					}
				});
			}
		}.start();
	}

}
