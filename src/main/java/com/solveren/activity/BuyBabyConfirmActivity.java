/*
 * Confirms a purchase choice before the item is added to the cart. In onCreate, getData reads the
 * product data that the previous page put in the intent extras and filters the parallel stock,
 * product-id and spec lists down to the in-stock specs. It then fills the spec spinner and posts a
 * message so the handler builds the goods and order discount rows. Picking a spinner entry writes
 * its product id into GloableParams.product_id. The confirm button needs that id,
 * GloableParams.goods_id and a logged-in nick before cartAdd posts to the cart on a background
 * thread. Once logged in, the page finishes whether the add was started or refused, and the add
 * thread reports its result by toast.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.engine.impl.CartAddEngineImpl;
import com.solveren.taobao.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买决策的确认页面
 * 
 */
public class BuyBabyConfirmActivity extends BaseActivity {

	private static final String TAG = "BuyBabyConfirmActivity";
	private ImageView iv_reback;
	private ImageView iv_reback2;
	private ImageView siv_product_small_pic;
	private TextView tv_product_title;
	private TextView tv_product_price;
	private TextView tv_product_price_sum;
	private Button but_buy_baby_confirm;
	private RelativeLayout rl_reback;
	private ListView lv;
	
	private Spinner sp_color_select;
	private LinearLayout ll_select_color;
	private TextView tv_spec_select_ok;
	private TextView tv_spec_name_text;
	private TextView tv_spec_value_one;
	private TextView tv_spec_value_two;
	private TextView tv_spec_value_three;
	
	private LinearLayout ll_goods_gift_favorable_msg;

	private TextView tv_goods_favorable_title;
	private LinearLayout ll_goods_favorable;
	
	private TextView tv_order_favorable_title;
	private LinearLayout ll_order_favorable;

	private boolean goodsHas;
	private boolean orderHas;
	private boolean giftHas;
	
	/**
	 * The tag lists and name lists are parallel: index i of a tag list labels the entry at index i
	 * of the matching name list.
	 */
	private List<String> orderTagList = new ArrayList<String>();
	private List<String> orderNameList = new ArrayList<String>();
	private List<String> goodsTagList = new ArrayList<String>();
	private List<String> goodsNameList = new ArrayList<String>();
	
	private String title = "";
	private String price = "";
	private String image_default_url = "";
	/**
	 * Parallel to productIdList and storeList, so index i of all three describes the same product.
	 */
	private ArrayList<String> spec_value_list = new ArrayList<String>();
	
	/**所有的产品id*/
	private ArrayList<String> productIdList = new ArrayList<String>();
	/**数量有货的产品id*/
	private List<String> product_id_has_store;
	
	/**所有产品id库存量*/
	private ArrayList<String> storeList;
	/**数量有货的产品对应的规格*/
	private ArrayList<String> spec_has_store;
	private String store = "";
	/**商品优惠的个数*/
	private int size = 0;
	/**订单优惠的个数*/
	private int size2 = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_baby_confirm);
		iv_reback = (ImageView)findViewById(R.id.iv_reback);
		siv_product_small_pic = (ImageView)findViewById(R.id.siv_product_small_pic);
		tv_product_title = (TextView)findViewById(R.id.tv_product_title);
		tv_product_price = (TextView)findViewById(R.id.tv_product_price);
		but_buy_baby_confirm = (Button)findViewById(R.id.but_buy_baby_confirm);
		iv_reback2 = (ImageView)findViewById(R.id.iv_reback);
		rl_reback = (RelativeLayout)findViewById(R.id.rl_reback);
		
		sp_color_select = (Spinner)findViewById(R.id.sp_color_select);
		ll_select_color = (LinearLayout)findViewById(R.id.ll_select_color);
		tv_spec_select_ok = (TextView)findViewById(R.id.tv_spec_select_ok);
		tv_product_price_sum = (TextView)findViewById(R.id.tv_product_price_sum);
		
		ll_goods_gift_favorable_msg = (LinearLayout)findViewById(R.id.ll_goods_gift_favorable_msg);
		
		tv_goods_favorable_title = (TextView)findViewById(R.id.tv_goods_favorable_title);
		ll_goods_favorable = (LinearLayout)findViewById(R.id.ll_goods_favorable);
		
		tv_order_favorable_title = (TextView)findViewById(R.id.tv_order_favorable_title);
		ll_order_favorable = (LinearLayout)findViewById(R.id.ll_order_favorable);
		
		
		// getData must run before the title/price runnable below, because it fills the fields that
		// runnable displays. It also fills the spinner before any click can reach the listeners.
		getData();
		
		rl_reback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		/**
		 * 加入购物车
		 */
		but_buy_baby_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				/**获取网络状态*/
				CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = netWorkStateUtil.checkNetWorkStateUtil(BuyBabyConfirmActivity.this);
				// With no network the click does nothing at all.
				if(isConnect){
					String nick = GloableParams.nick;
					// A null or empty global nick means the user is not logged in, so the login
					// page opens and this page stays open.
					if(nick != null && !nick.equals("")){
						if(GloableParams.goods_id != null && !GloableParams.goods_id.equals("") && 
						   GloableParams.product_id != null && !GloableParams.product_id.equals("")){
							
							// The add runs on its own thread, which toasts its result.
							cartAdd();/**添加入购物车，没有登录判断*/
						}else{
							ToastUtils.show("添加失败");
						}
						// The page closes right after the add thread starts. The thread's toast
						// uses the application context, which is still valid after this activity
						// finishes.
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "亲,请登录...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(BuyBabyConfirmActivity.this, LoginActivity.class);
						startActivity(intent);
						GloableParams.LoginAfterActivity = null;
					}
				}
				
			}
		});
		
		Logger.i(TAG, "获取到情况: "+title+price+image_default_url);
		
		// This is called from onCreate on the UI thread, so the runnable runs at once instead of
		// being queued.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				ImageLoader.getInstance().displayImage(image_default_url, siv_product_small_pic, GloableParams.optionsIN_SAMPLE);
				
				tv_product_title.setText(title);
				tv_product_price.setText(price);
				tv_product_price_sum.setText(price);
			}
		});
		
		
	}

	private void getData(){
		Intent intent = getIntent();
		// The caller must start this page with extras. Each list extra may be absent and is
		// checked for null before use.
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		price = bundle.getString("price");
		// The image URL comes from the global rather than the extras, so the previous page must
		// set it before starting this one.
		image_default_url = GloableParams.image_default_url;
		
		/**添加产品的购买决策的相关数据*/
		spec_value_list = bundle.getStringArrayList("spec_value_list");
		goodsTagList = bundle.getStringArrayList("goodsTagList");
		goodsNameList = bundle.getStringArrayList("goodsNameList");
		orderTagList = bundle.getStringArrayList("orderTagList");
		orderNameList = bundle.getStringArrayList("orderNameList");
		productIdList = bundle.getStringArrayList("productIdList");
		storeList = bundle.getStringArrayList("storeList");
		
		goodsHas = bundle.getBoolean("goodsHas");
		orderHas = bundle.getBoolean("orderHas");
		giftHas = bundle.getBoolean("giftHas");
		
		
		/**获取单个商品的商品优惠活动*/
		if(goodsNameList != null && goodsNameList.size() > 0){
			size = goodsNameList.size();
		}
		/**获取单个订单的订单优惠活动*/
		if(orderTagList != null && orderTagList.size() > 0){
			size2 = orderTagList.size();
		}
		
		// Both filtered lists are rebuilt here and kept index-aligned, so spinner position i maps
		// to entry i of product_id_has_store.
		product_id_has_store = new ArrayList<String>();
		spec_has_store = new ArrayList<String>();
		/**获取有库存的产品id*/
		if(storeList != null && storeList.size() > 0 &&
		   productIdList != null && productIdList.size() > 0 &&
		   spec_value_list != null && spec_value_list.size() > 0){
			// The loop runs over storeList's length, so productIdList and spec_value_list must be
			// at least that long, and each store entry must parse as an integer. For example,
			// stores [0, 5], ids [a, b] and specs [red, blue] give a spinner showing only blue,
			// whose position 0 maps to id b.
			for(int i=0; i<storeList.size(); i++){	
				Logger.i(TAG, "产品的store是: "+storeList.get(i));
				Logger.i(TAG, "产品的id是: "+productIdList.get(i));
				
				if(Integer.parseInt(storeList.get(i)) > 0){
					/**说明商品有货*/
					spec_has_store.add(spec_value_list.get(i));
					product_id_has_store.add(productIdList.get(i));
				}
			}
			
			loadSpinner();
			
		}else{
			// Without stock data the spinner shows a single 无 entry and product_id_has_store stays
			// empty, so selecting that entry changes nothing.
			spec_has_store.add("无");
			loadSpinner();
		}
		
		if(productIdList != null && productIdList.size() > 0 &&
		   storeList != null && storeList.size() > 0 &&
		   spec_value_list != null && spec_value_list.size() > 0){
			for(int i=0; i<productIdList.size(); i++){
				
			}
		}
		
		if(goodsTagList != null && goodsTagList.size() > 0){
			for(int i=0; i<goodsTagList.size(); i++){
				
			}
		}
		
		if(orderTagList != null && orderTagList.size() > 0){
			for(int i=0; i<orderTagList.size(); i++){
				
			}
		}
		
		// The message is queued, not handled inline, so the discount rows are built when the main
		// looper next handles it, after onCreate returns.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}
	
	/**添加购物车*/
	public void cartAdd(){
		// A plain thread. Only the result "success" shows the added toast.
		final String nick = GloableParams.nick;
		new Thread(){
			@Override
			public void run() {
				CartAddEngineImpl addEngineImpl = new CartAddEngineImpl();
				Logger.i(TAG, "程序执行到此处了");
				final boolean added = "success".equals(addEngineImpl.cartAdd());
				// Toasts are shown from the UI thread, so the result is handed back to it here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), added ? nick+", 亲,您添加了一件商品哦!" : "添加失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}

	/**加载spinner*/
	private void loadSpinner(){
		
		sp_color_select.setPrompt("请选择");
		// The adapter shows spec_has_store, so entries appear in the in-stock order built in
		// getData.
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spec_has_store);
		/**加载adapter*/
		mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_color_select.setAdapter(mArrayAdapter);
		// Android reports the first entry as selected once the adapter is set and laid out. The
		// first in-stock product id therefore becomes the global choice even if the user never
		// opens the spinner.
		sp_color_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skips the 无 placeholder case, where there is no in-stock id to map to.
				if(product_id_has_store != null && product_id_has_store.size() > 0 && 
				   storeList != null ){
					/**确定score情况*/
					String store_str = storeList.get(productIdList.indexOf(product_id_has_store.get(position)));
					// A stock of zero or less keeps the previous global product id and shows the
					// low-stock toast.
					if(Integer.parseInt(store_str) > 0){
						/**说明有货*/
						GloableParams.product_id = product_id_has_store.get(position);
					}else{
						Toast.makeText(getApplicationContext(), "亲,产品库存不足!", Toast.LENGTH_LONG).show();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on the
	 * main looper.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// The goods discount block appears only when both goodsHas and giftHas are true;
				// otherwise its title and container are both hidden.
				if(goodsHas && giftHas){
					tv_goods_favorable_title.setText("商品优惠");
					// One row is inflated and appended per tag. goodsNameList must be at least as
					// long as goodsTagList, since both are read at index i.
					for(int i=0; i<goodsTagList.size(); i++){
						View view_favorable = getLayoutInflater().inflate(R.layout.item_favorable_msg_goods_order_gift, null);
						TextView tv_tag = (TextView)view_favorable.findViewById(R.id.tv_tag);
						TextView tv_name = (TextView)view_favorable.findViewById(R.id.tv_name);
						
						tv_tag.setText(goodsTagList.get(i));
						tv_name.setText(goodsNameList.get(i));
						
						ll_goods_favorable.addView(view_favorable);
					}
					
				}else{
					tv_goods_favorable_title.setVisibility(View.GONE);
					ll_goods_favorable.setVisibility(View.GONE);
				}
				
				if(orderHas){
					tv_order_favorable_title.setText("订单优惠");
					// orderNameList must be at least as long as orderTagList, since both are read
					// at index i.
					for(int i=0; i<orderTagList.size(); i++){
						View view_favorable = getLayoutInflater().inflate(R.layout.item_favorable_msg_goods_order_gift, null);
						TextView tv_tag = (TextView)view_favorable.findViewById(R.id.tv_tag);
						TextView tv_name = (TextView)view_favorable.findViewById(R.id.tv_name);
						
						tv_tag.setText(orderTagList.get(i));
						tv_name.setText(orderNameList.get(i));
						
						ll_order_favorable.addView(view_favorable);
					}
					
				}else{
					tv_order_favorable_title.setVisibility(View.GONE);
					ll_order_favorable.setVisibility(View.GONE);
				}
				
				// Shows the first spec from the full list, not the in-stock list, or 无 when there
				// is none.
				if(spec_value_list != null && spec_value_list.size() > 0){
					tv_spec_select_ok.setText(spec_value_list.get(0));
				}else{
					tv_spec_select_ok.setText("无");
				}
				
				break;
			}
		}
	};
	
}
