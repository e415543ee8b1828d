/*
 * Shows one product's details screen. onCreate starts two background loads: one fetches the
 * shopper's address count and then wires the add-to-cart, buy-now and service-phone buttons, and
 * the other pulls images, title, prices, promotions, properties and specifications from
 * ProductDetailsEngineImpl. The data load posts numbered messages to the handler, which fills the
 * banner, title and property views on the UI thread, and its onPostExecute builds the
 * specification list and the promotion, parameter and price sections. With more than one
 * specification, buying opens a specification panel over a shaded, slightly shrunk page; a single
 * specification goes straight to the cart or buy-now requests. The product id, cart summary and
 * login state pass to other screens through GloableParams fields, and the banner auto-advances
 * through ROLL messages only while the activity is resumed.
 */
package com.solveren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.myadapter.SpecAdapter;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.manager.InfiniteLoopViewPager;
import com.lannevex.view.manager.InfiniteLoopViewPagerAdapter;
import com.lannevex.view.manager.ProductDetailsButtonManager;
import com.lannevex.view.manager.VerticalScrollView;
import com.solveren.R;
import com.solveren.bean.Item_imgs;
import com.solveren.bean.Product;
import com.solveren.bean.ProductDetails;
import com.solveren.bean.ProductPrice;
import com.solveren.bean.Props;
import com.solveren.bean.Specification;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.CartAddEngineImpl;
import com.solveren.engine.impl.NowBuyCartAddEngineImpl;
import com.solveren.engine.impl.ProductDetailsEngineImpl;
import com.solveren.taobao.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsActivity extends BaseActivity {

	private static final String TAG = "ProductDetailsActivity";
	private InfiniteLoopViewPager viewpager;
	/**
	 * Set to true only after initViewpager attaches an adapter. ROLL messages check it, so
	 * auto-scrolling does nothing until the banner exists.
	 */
	private boolean isViewPageReady = false;
	/**
	 * Replaced by the engine's list inside getData. Handler message 0 and MyPicTextDetailsAdapter
	 * read it, and the adapter treats null as zero rows.
	 */
	private List<String> introUrl = new ArrayList<String>();
	/**
	 * Banner image URLs from the engine; when non-empty, the first one is also published as
	 * GloableParams.image_default_url.
	 */
	private List<String> imagesArr;
	private TextView product_name;
	private Button product_details, pic_text_details, evalute_details,
			lannevex_promise;
	private String title = "";
	/**
	 * Starts empty and is filled in getData, then reformatted to two decimals when non-empty;
	 * handler message 1 shows this value.
	 */
	private String price = "";
	private String goodsId = "";
	/**
	 * Copied from GloableParams.product_id once in onCreate. It goes into the intro page URL and
	 * into the Product summary built before cart and buy actions.
	 */
	private String productId = "";
	private RelativeLayout rl_product_details;
	private List<Props> propsList = new ArrayList<Props>();
	private ListView lvSpec;

	private MyPropsAdapter propsAdapter;
	private LinearLayout ll_props_name_value;
	private LinearLayout ll_spec_name_value;
	private TextView tv_name;
	private TextView tv_value;
	private ImageView iv_reback;
	DisplayImageOptions options;
	private RelativeLayout rl_reback;
	private RelativeLayout rlBanner;
	private ProductDetailsEngineImpl detailsEngineImpl;
	private TextView tv_price_value;
	private Button add_cart;
	private Button bt_now_buy;
	private TextView tv_now_buy;
	private TextView tv_product_brand_name;
	private TextView tv_product_details;
	private TextView tv_pic_text_details;
	private TextView tv_lannevex_promise;
	private LinearLayout ll_points;
	private TextView denominator;
	private TextView element;
	private ProgressBar pbDetails;
	private LinearLayout ll_goods_favourable;
	private LinearLayout ll_order_favourable;
	private ProductDetails productDetails;
	private Map<String, List<Item_imgs>> productDetailsMap;
	private int previousPosition = 0;
	private Typeface face;
	/**
	 * True only while the specification panel is shown. onKeyDown uses it so that Back closes the
	 * panel instead of the screen.
	 */
	private boolean isPopup;

	private static final String STATE_POSITION = "STATE_POSITION";
	private View shade;

	private LinearLayout productParameter;// 主体
	private TextView tvFavorable;// 优惠
	private TextView tvProductParam;
	private TextView tvBabyDetailsProductDetails;
	private View promoView;// 优惠
	private LinearLayout ll_promos;
	private View pramaView;// 产品参数
	private LinearLayout ll_pramas;
	private TextView tvSalePrice;
	private TextView tvMktPrice;
	private RelativeLayout rl_add_cart;
	private TextView tv_evaluate_details;
	private VerticalScrollView svHome;
	private TextView tvProductIntro;// 产品介绍
	private LinearLayout llTwoButtom;

	/**
	 * The message code that advances the banner one page. The handler reposts it every sleepTime
	 * milliseconds while the loop may keep running.
	 */
	private static final int ROLL = 99;// 广告的更新
	private MySpecAdapter mySpecAdapter;
	/**
	 * The chosen specification's name. Empty means nothing is chosen, and both panel buttons
	 * refuse to proceed in that case; it is cleared again after each panel order or add.
	 */
	private String specValue;
	private RelativeLayout rlAddCartSpec;
	private ProductDetailsButtonManager instance;
	private TextView tvDeals;

	/**
	 * The engine's specification list. Its size picks the path for both cart and buy: more than
	 * one opens the panel, exactly one acts directly, and null or empty does nothing.
	 */
	private ArrayList<Specification> specifications;

	private ImageView ivServicePhone;
	private View midView;
	private RelativeLayout rlTotal;
	private int screenWidth;
	private int screenHeight;
	private TextView tv_order_favourable;
	private TextView tv_goods_favourable;
	private List<String> goodsTagList = new ArrayList<String>();
	private List<String> goodsNameList = new ArrayList<String>();
	private boolean goodsHas;
	private boolean orderHas;
	private StringBuffer sb = new StringBuffer();
	private boolean giftHas;
	private List<String> giftList;
	private String brandName = "";
	private List<Item_imgs> itemImgs;
	private TextView tvNowBuySpec;
	/**
	 * Holds the sale price after getData formats it with "%.2f"; for example "199" becomes
	 * "199.00". showDetails parses it back to compute the discount.
	 */
	private String sale_price = "";// 售价
	/**
	 * The market price, formatted the same way. Its exact text "0.00" hides the discount label in
	 * showDetails.
	 */
	private String mkt_price = "";// 市场价格
	private ProductPrice productPrice = new ProductPrice();
	private String[] imagesArrUrl;
	/**
	 * Milliseconds between banner auto-advances, used both when resuming and when each ROLL
	 * message reschedules itself.
	 */
	private int sleepTime = 3000;// 轮播广告的间隔
	/**
	 * The last non-idle scroll state seen by MyOnPageChangeListener. When the pager becomes idle
	 * after a drag, this decides whether to jump around the banner's ends.
	 */
	private int lastState;
	private int pagerPosition;
	/**
	 * Cleared by initViewpager when there are no images. That stops onResume and the ROLL handler
	 * from scheduling further advances.
	 */
	private boolean hasBanner = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_product_details);
		// The product picked on the previous screen is read from the global once. Later, a
		// specification click overwrites that global with the chosen variant's id, but this field
		// keeps the original id.
		productId = GloableParams.product_id;

		viewpager = (InfiniteLoopViewPager) findViewById(R.id.rl_product_viewpager);// 轮播图
		iv_reback = (ImageView) findViewById(R.id.iv_reback);// 返回按钮
		rlBanner = (RelativeLayout) findViewById(R.id.rl_pic_scroll);
		rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);
		tv_product_details = (TextView) findViewById(R.id.tv_product_details);// 产品详情
		tv_pic_text_details = (TextView) findViewById(R.id.tv_pic_text_details);// 图文详情
		tv_evaluate_details = (TextView) findViewById(R.id.tv_evaluate_details);// 评价详情
		tv_lannevex_promise = (TextView) findViewById(R.id.tv_lannevex_promise);// 承诺
		tv_goods_favourable = (TextView) findViewById(R.id.tv_goods_favourable);// 商品优惠
		tv_order_favourable = (TextView) findViewById(R.id.tv_order_favourable);// 订单优惠
		tv_product_brand_name = (TextView) findViewById(R.id.tv_product_brand_name);// 商品品牌
		ll_points = (LinearLayout) findViewById(R.id.ll_points);// 小圆点
		denominator = (TextView) findViewById(R.id.denominator);// 右边的数字
		element = (TextView) findViewById(R.id.element);// 左边的数字
		productParameter = (LinearLayout) findViewById(R.id.ll_popup_activity_groupon);// 规格的主体布局
		svHome = (VerticalScrollView) findViewById(R.id.sv_home);
		rlTotal = (RelativeLayout) findViewById(R.id.rl_total);//主布局
		pbDetails = (ProgressBar) findViewById(R.id.pb_details);
		midView = findViewById(R.id.layout_mid);

		// The face field keeps this first font for the promotion and parameter rows built in
		// showDetails. The local declared below with the same name only styles the views set up
		// later inside onCreate.
		face = Typeface.createFromAsset(getAssets(), "fonts/lantingxihei.TTF");
		tvFavorable = (TextView) findViewById(R.id.tv_favorable);
		tvFavorable.setTypeface(face);
		tvBabyDetailsProductDetails = (TextView) findViewById(R.id.tv_baby_details_product_details);
		tvBabyDetailsProductDetails.setTypeface(face);
		promoView = midView.findViewById(R.id.layout_promo);
		ll_promos = (LinearLayout) midView.findViewById(R.id.ll_promotions);
		pramaView = midView.findViewById(R.id.layout_param);
		ll_pramas = (LinearLayout) midView.findViewById(R.id.ll_param_tags);
		rl_product_details = (RelativeLayout) midView
				.findViewById(R.id.rl_product_details);
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Brandon_light.otf");
		tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
		tvMktPrice = (TextView) findViewById(R.id.tv_mkt_price);
		tvDeals = (TextView) findViewById(R.id.tv_deals);
		tvSalePrice.setTypeface(face);
		tvMktPrice.setTypeface(face);
		// Setting the strike-through flag on the paint draws the market price crossed out beside
		// the sale price.
		tvMktPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvDeals.setTypeface(face);
		tvProductParam = (TextView) findViewById(R.id.tv_product_param);
		tvProductParam.setTypeface(face);
		// The cart, buy-now and phone buttons get their listeners only when this task finishes, so
		// until then they do not respond.
		getAddressNum();
		// The load starts before screenWidth, lvSpec, llTwoButtom and other views are assigned.
		// Its onPostExecute and its handler messages both run on the main thread, which cannot
		// happen until onCreate returns, so those fields are set by then.
		getData();
		// The screen size serves as the pivot for the panel scale animations and caps the
		// specification list at half the screen height.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth(); 
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		tvProductIntro = (TextView) findViewById(R.id.tv_product_intro);
		tvProductIntro.setTypeface(face);
		llTwoButtom = (LinearLayout) findViewById(R.id.ll_two_buttom);
		rl_add_cart = (RelativeLayout) findViewById(R.id.rl_add_cart);
		tv_now_buy = (TextView) findViewById(R.id.tv_now_buy);
		ivServicePhone = (ImageView) findViewById(R.id.iv_service_phone);
		lvSpec = (ListView) findViewById(R.id.lv_spec);
		shade = findViewById(R.id.shade_product_details);//背景阴影
		product_name = (TextView) findViewById(R.id.tv_product_name);
		product_name.setTypeface(face);
		tv_price_value = (TextView) findViewById(R.id.tv_price_value);
		rlAddCartSpec = (RelativeLayout) findViewById(R.id.rl_add_cart_spec);
		tvNowBuySpec = (TextView) findViewById(R.id.tv_now_buy_spec);
		// Inflates a detached copy of middle_product_details only to reach its ll_props_name_value
		// container. The layout is not added to this window here.
		ll_props_name_value = (LinearLayout) ((LinearLayout) getLayoutInflater()
				.inflate(R.layout.middle_product_details, null)
				.findViewById(R.id.ll_middle_product_details))
				.findViewById(R.id.ll_props_name_value);

		// 产品详情布局的点击事件
		rl_product_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the product intro page for productId in DetailsWebactivity, passing it as
				// the "url" extra.
				Intent toWeb = new Intent(ProductDetailsActivity.this,
						DetailsWebactivity.class);
				toWeb.putExtra("url",
						"http://shop.example/wap/product-app_intro.html?is_app=1&product_id="
								+ productId);
				startActivity(toWeb);
			}
		});

		// 返回按钮点击事件,就finish当前页面
		rl_reback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LayoutInflater.from(this);
		// Image options: placeholders for an empty URI and for a failed load, disc caching,
		// downsampling by powers of two, RGB_565 decoding (2 bytes per pixel instead of 4 for
		// ARGB_8888), EXIF orientation, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 图片缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型，色彩有关的
				.considerExifParams(true)
				// 考虑图片的EXIF方向信息
				.displayer(new FadeInBitmapDisplayer(300))
				// 是否图片加载好后渐入的动画时间
				.build(); 

		// 规格布局的背景阴影加点击事件，点击收起规格列表
		shade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the shade behind the panel closes the panel, the same as Back does.
				specOutAnima();
			}

		});

	}

	/**
	 * Called from handler message 5 after imagesArrUrl has been filled, so the array is non-null
	 * here. Non-empty: the banner is shown, MyLoopViewPagerAdatper is wrapped in the looping
	 * adapter, the pager gets the handler, and the banner is marked ready. Empty: hasBanner is
	 * cleared so no ROLL messages are scheduled.
	 */
	private void initViewpager() {
		 // 加载轮播图
		if (imagesArrUrl.length != 0) {
			rlBanner.setVisibility(View.VISIBLE);
			InfiniteLoopViewPagerAdapter adapter = new InfiniteLoopViewPagerAdapter(
					new MyLoopViewPagerAdatper(imagesArrUrl));
			viewpager.setInfinateAdapter(ProductDetailsActivity.this, handler,
					adapter);
			viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
			isViewPageReady = true;
		} else {
			hasBanner = false;
		}
	}

	// 规格的退出动画
	private void specOutAnima() {
		isPopup = false;
		shade.setVisibility(View.GONE);
		productParameter.setVisibility(View.GONE);
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, 400);
		translateAnimation.setDuration(300);
		productParameter.startAnimation(translateAnimation);

		Animation scal = new ScaleAnimation(0.98f, 1, 0.98f, 1, screenWidth / 2,
				screenHeight / 2);
		scal.setDuration(300);
		rlTotal.startAnimation(scal);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		rlTotal.setLayoutParams(lp);
	}

	/*
	 * 加入购物车 立即购买的点击事件
	 */
	private void clickAddCartNowBuy() {

		ivServicePhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + "4000-123-456");
				intent.setData(data);
				startActivity(intent);
			}
		});
		// 加入购物车的点击事件
		rl_add_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a cart summary from the first image (if any), the title, the formatted
				// sale price and productId, and publishes it through GloableParams.productList
				// before any network check.
				Product productList = new Product();
				if (detailsEngineImpl.getImagesArr() != null
						&& detailsEngineImpl.getImagesArr().size() > 0) {
					productList.setImage_default_url(detailsEngineImpl
							.getImagesArr().get(0));
				}
				productList.setName(title);
				productList.setPrice(sale_price);
				productList.setProduct_id(productId);
				GloableParams.productList = productList;
				CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = netWorkStateUtil
						.checkNetWorkStateUtil(ProductDetailsActivity.this);
				Logger.d(TAG, isConnect + "isConnectisConnect");
				// When the network check fails, nothing further happens in this listener.
				if (isConnect) {
					// All three engine checks must pass: the product and the goods are both
					// marketable and product stock is above zero. Otherwise a low-stock toast is
					// shown.
					if (detailsEngineImpl.getProductMarketable()
							&& detailsEngineImpl.getGoodsMarketable()
							&& detailsEngineImpl.getProductStore() > 0) {
						joinCart();
					} else {
						ToastUtils.show("亲,产品库存不足!");
					}
				}
			}

			/*
			 * 添加购物车的处理类
			 */
			private void joinCart() {
				// With several specifications the panel opens and the shopper picks one there.
				// With exactly one, that specification's stock string is parsed and the two
				// requests run only when it is above zero. With null or an empty list nothing
				// happens.
				if (specifications != null && specifications.size() > 1) {
					specInAnima();
				} else if ((specifications != null)
						&& (specifications.size() == 1)) {
					String store = specifications.get(0).getStore();

					if (Integer.parseInt(store) > 0) {
						// The two requests run in a fixed order: NowBuyCartAddEngineImpl.cartAdd
						// first, then CartAddEngineImpl.cartAdd, which starts only from the first
						// task's onPostExecute.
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
								// Started from onPostExecute, which runs on the UI thread as
								// AsyncTask requires for execute. The progress bar is shown for
								// the duration of the second request only.
								new AsyncTask<Void, Void, String>() {
									@Override
									protected void onPreExecute() {
										pbDetails.setVisibility(View.VISIBLE);
										super.onPreExecute();
									}

									@Override
									protected String doInBackground(
											Void... params) {
										CartAddEngineImpl addEngineImpl = new CartAddEngineImpl();
										Logger.i(TAG, "程序执行到此处了");
										return addEngineImpl.cartAdd();
									}

									@Override
									protected void onPostExecute(String result) {
										pbDetails.setVisibility(View.GONE);
										// Only the exact result "success" counts as added; any
										// other string, or null, shows the failure toast.
										if ("success".equals(result)) {
											Toast.makeText(
													getApplicationContext(),
													"亲,您添加了一件商品哦!",
													Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"囧,没能添加成功，请换一件商品~",
													Toast.LENGTH_LONG).show();
										}
										super.onPostExecute(result);
									}
								}.execute();

							}
						}.execute();
					} else {
						Toast.makeText(getApplicationContext(),
								"亲,产品库存不足!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// 立即购买的按钮监听事件
		tv_now_buy.setOnClickListener(new OnClickListener() {
			// Unlike add-to-cart, buy-now requires a login. An empty or null nick shows a toast,
			// opens LoginActivity and records this class in GloableParams.LoginAfterActivity; the
			// record is set after startActivity, within the same click.
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "isConnectisConnect");
				Product productList = new Product();
				if (detailsEngineImpl.getImagesArr() != null
						&& detailsEngineImpl.getImagesArr().size() > 0) {
					productList.setImage_default_url(detailsEngineImpl
							.getImagesArr().get(0));
				}
				productList.setName(title);
				productList.setPrice(sale_price);
				productList.setProduct_id(productId);
				GloableParams.productList = productList;
				CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = netWorkStateUtil
						.checkNetWorkStateUtil(ProductDetailsActivity.this);
				Logger.d(TAG, isConnect + "isConnectisConnect");
				if (isConnect) {
					if (GloableParams.nick == null
							|| GloableParams.nick.equals("")) {
						Toast.makeText(getApplicationContext(), "亲,请登录...",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ProductDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
						GloableParams.LoginAfterActivity = ProductDetailsActivity.class;
					} else {
						if (detailsEngineImpl.getProductMarketable()
								&& detailsEngineImpl.getGoodsMarketable()
								&& detailsEngineImpl.getProductStore() > 0) {
							// Reached only with a logged-in user, a network connection and the
							// three stock checks passing.
							nowBuy();
						} else {
							ToastUtils.show("亲,产品库存不足!");
						}
					}
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isPopup) {
				specOutAnima();
				isHandled = true;
			}break;
		}
		
		return isHandled ? isHandled : super.onKeyDown(keyCode, event);
	}

	/**
	 * Written on the background thread in getAddressNum and read on the UI thread by the panel's
	 * buy-now. Above zero goes to NowBuySubmitOrderActivity; otherwise AddressEmptyActivity opens.
	 * It stays 0, or at its earlier value, for users who are not logged in.
	 */
	private int addressNum;

	/**
	 * Queries the address manager only when GloableParams.nick is non-empty. In every case
	 * onPostExecute then wires the purchase buttons, so they get listeners even when logged out.
	 */
	private void getAddressNum() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (!(GloableParams.nick == null || GloableParams.nick
						.equals(""))) {
					AddressManagerEngineImpl addressManagerEngineImpl = new AddressManagerEngineImpl();
					addressManagerEngineImpl.addressManager();
					addressNum = AddressManagerEngineImpl.getAddressNum();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				clickAddCartNowBuy();
			}
		}.execute();

	}

	/**
	 * Replaced by the engine's map in getData. Its "name" and "value" entries feed
	 * setSpecNameValue and the single row of specList.
	 */
	private Map<String, String> specMap = new HashMap<String, String>();

	// 获取规格的信息
	private void setSpecNameValue() {
		tv_name = new TextView(getApplicationContext());
		tv_value = new TextView(getApplicationContext());
		tv_name.setText(specMap.get("name") + ": ");
		tv_name.setTextColor(Color.rgb(0, 0, 0));
		tv_name.setTextSize(20);
		tv_value.setText(specMap.get("value"));
		tv_value.setTextColor(Color.rgb(0, 0, 0));
		tv_value.setTextSize(20);
		ll_spec_name_value.addView(tv_name);
		ll_spec_name_value.addView(tv_value);
	}

	// 促销信息
	private String promotionStr = "";

	// 标签 订单优惠
	private List<String> orderTagList = new ArrayList<String>();
	// 详细信息
	private List<String> orderNameList = new ArrayList<String>();

	private StringBuffer order_tag_sb;
	private StringBuffer goods_tag_sb;

	private String specName = "";
	/**
	 * Rebuilt in getData to hold exactly the one specMap, so MySpecAdapter reports a count of 1.
	 */
	private List<Map<String, String>> specList = new ArrayList<Map<String, String>>();

	/**
	 * 加载数据
	 */

	private void getData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				detailsEngineImpl = new ProductDetailsEngineImpl();
				introUrl = detailsEngineImpl.getIntroUrl();
				imagesArr = detailsEngineImpl.getImagesArr();
				if (imagesArr != null && imagesArr.size() > 0) {
					for (int i = 0; i < imagesArr.size(); i++) {
						Logger.i(TAG, "图片的url: " + imagesArr.get(i));
					}
					Logger.i(TAG, "图片的url: " + imagesArr.size());
					GloableParams.image_default_url = imagesArr.get(0);
				}
				price = detailsEngineImpl.getPrice();
				// Normalizes to two decimals, for example "12.5" to "12.50". A non-numeric value
				// would throw from parseDouble inside the background task.
				if (price!= null && !price.equals("")) {
					Double p = Double.parseDouble(price);
					price = String.format("%.2f", p);
				}
				title = detailsEngineImpl.getTitle();
				Logger.i(TAG, "title: " + title);
				goodsId = detailsEngineImpl.getGoodsId();
				brandName = detailsEngineImpl.getBrandName();
				Logger.i(TAG, "产品的品牌是: " + brandName);

				Message message5 = new Message();
				message5.what = 5;
				// Sent as soon as images are known. The main thread may handle it while this task
				// keeps loading, and message 5 reads only imagesArr.
				handler.sendMessage(message5);
				String propsStr = detailsEngineImpl.getPropsStr();

				promotionStr = detailsEngineImpl.getPromotionStr();

				goodsHas = detailsEngineImpl.getGoodsHas();
				orderHas = detailsEngineImpl.getOrderHas();
				giftHas = detailsEngineImpl.getGiftHas();
				// 如果有优惠，才请求优惠
				if (promotionStr == null || !promotionStr.equals("[]")) {
					if (goodsHas || giftHas) {
						// The fresh lists are replaced at once by the engine's lists, so both must
						// be non-null for the loop below.
						goodsTagList = new ArrayList<String>();
						goodsNameList = new ArrayList<String>();
						goodsTagList = detailsEngineImpl.getGoodsTagList();
						goodsNameList = detailsEngineImpl.getGoodsNameList();
						goods_tag_sb = new StringBuffer();
						for (int i = 0; i < goodsTagList.size(); i++) {
							// Each tag is joined with a trailing space, for example ["A","B"]
							// gives "A B ", and the result is shown after the goods favourable
							// label.
							goods_tag_sb.append(goodsTagList.get(i) + " ");
							Logger.i(TAG, "商品优惠的信息是①: " + goodsTagList.get(i));
							Logger.i(TAG, "商品优惠的信息是②: "
									+ goods_tag_sb.toString() + goodsTagList.get(i));
						}
					}
					if (orderHas) {
						orderTagList = detailsEngineImpl.getOrderTagList();
						orderNameList = detailsEngineImpl.getOrderNameList();
						// Built the same way as goods_tag_sb. Message 1 and the details tab read
						// it only when orderHas is true and the tag list is non-empty.
						order_tag_sb = new StringBuffer();
						for (int i = 0; i < orderTagList.size(); i++) {
							order_tag_sb.append(orderTagList.get(i) + " ");
							Logger.i(TAG, "订单优惠的信息是①: " + orderTagList.get(i));
							Logger.i(TAG, "订单优惠的信息是②: "
									+ order_tag_sb.toString());
						}
					}
					if (giftHas) {

						giftList = detailsEngineImpl.getGiftList();
					}
				}
				
				specifications = detailsEngineImpl.getSpecifications();
				specName = detailsEngineImpl.getSpecName();
				mySpecAdapter = new MySpecAdapter();
				specMap = detailsEngineImpl.getSpecMap();
				if (specMap != null) {

					String s = specMap.get("name");
					String s1 = specMap.get("value");
				}

				// A new list holding just the current specMap, so the spec adapter shows one
				// name/value row.
				specList = new ArrayList<Map<String, String>>();
				specList.add(specMap);
				Message messageTitle = new Message();
				messageTitle.what = 2;
				// Message 2 fills the title and intro; handler messages are processed in the order
				// they were sent.
				handler.sendMessage(messageTitle);
				// Properties are fetched and message 1 sent only when the raw properties text is
				// present and not an empty JSON array.
				if (propsStr != null && !propsStr.equals("[]")) {
					propsList = detailsEngineImpl.getPropsList();
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}

				// 获取图文详情的数据
				if (introUrl != null) {
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
				// The prices are formatted after the messages above are sent, but showDetails
				// reads them only in onPostExecute, after this method returns.
				productPrice = detailsEngineImpl.getProductPrice();
				sale_price = productPrice.getSale_price();
				mkt_price = productPrice.getMktprice();
				if (sale_price != null && !sale_price.equals("")) {
					Double sp = Double.parseDouble(sale_price);
					sale_price = String.format("%.2f", sp);
				}
				if (mkt_price != null && !mkt_price.equals("")) {
					Double sp = Double.parseDouble(mkt_price);
					mkt_price = String.format("%.2f", sp);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread after loading. It reveals the bottom buttons and then sets
				// up the panel's list and buttons.
				llTwoButtom.setVisibility(View.VISIBLE);
								// More than six specifications get a fixed list height of half the
								// screen so the list scrolls inside the panel. Six or fewer keep
								// the layout's height. This reads size() directly, so
								// specifications must be non-null here.
								if (specifications.size() > 6) {
					lvSpec.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 2));
				}
				final SpecAdapter specAdapter = new SpecAdapter(ProductDetailsActivity.this, specifications);
				lvSpec.setAdapter(specAdapter);
				// 规格的点击事件
				lvSpec.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Only a variant with stock above zero can be chosen. It becomes
						// GloableParams.product_id and SpecAdapter.currentId, the list redraws,
						// and specValue records its name. Otherwise a low-stock toast is shown.
						String store = specifications.get(position).getStore();
						if (Integer.parseInt(store) > 0) {
							GloableParams.product_id = specifications
									.get(position).getProductId();
							specAdapter.currentId = specifications.get(position).getProductId();
							specAdapter.notifyDataSetChanged();

							// 规格的值：例如两种规格颜色和尺寸，一种规格红色，一种规格尺码：36
							specValue = specifications.get(position)
									.getSpcName();
						} else {
							Toast.makeText(getApplicationContext(),
									"亲,产品库存不足!", Toast.LENGTH_LONG).show();
						}
					}
				});

				// 规格布局的立即购买
				tvNowBuySpec.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Needs a chosen specification. It runs the NowBuyCartAddEngineImpl
						// request, then routes by addressNum, and always closes the panel and
						// clears the selection afterwards.
						if (TextUtils.isEmpty(specValue)) {
							ToastUtils.show("请选择一个规格！");
						} else {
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
									if (addressNum > 0) {
										Intent intent = new Intent(
												ProductDetailsActivity.this,
												NowBuySubmitOrderActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("specName", specName);
										bundle.putString("specVlaue", specValue);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												ProductDetailsActivity.this,
												AddressEmptyActivity.class);
										startActivity(intent);
									}
									specOutAnima();
									specValue = "";
									specAdapter.currentId = "";
									specAdapter.notifyDataSetChanged();
								}
							}.execute();
						}
					}
				});
				// 规格布局的加入购物车
				rlAddCartSpec.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Needs a chosen specification. After the NowBuyCartAddEngineImpl request
						// it checks the global goods and product ids, and only when both are
						// non-empty starts the cart add, closes the panel and clears the
						// selection; otherwise it shows the failure toast.
						if (TextUtils.isEmpty(specValue)) {
							ToastUtils.show("请选择一个规格！");
						} else {
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onPreExecute() {
									pbDetails.setVisibility(View.VISIBLE);
									super.onPreExecute();
								}

								@Override
								protected Void doInBackground(Void... params) {
									NowBuyCartAddEngineImpl nowBuyCartAddEngineImpl = new NowBuyCartAddEngineImpl();
									nowBuyCartAddEngineImpl.cartAdd();
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									pbDetails.setVisibility(View.GONE);
									if (!GloableParams.goods_id.equals("")
											&& GloableParams.goods_id != null
											&& !GloableParams.product_id
													.equals("")
											&& GloableParams.product_id != null) {
										cartAdd();
										specOutAnima();
										specValue = "";
										specAdapter.currentId = "";
										specAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.show("添加失败");
									}
								}

								private void cartAdd() {
									// The add runs on a plain thread; only the result "success" shows
									// the added toast, as in joinCart.
									new Thread() {
										@Override
										public void run() {
											CartAddEngineImpl addEngineImpl = new CartAddEngineImpl();
											Logger.i(TAG, "程序执行到此处了");
											final boolean added = "success".equals(addEngineImpl.cartAdd());
											// Toasts must be shown from the main thread, so the
											// result computed on the worker thread is captured in
											// a final flag and posted with runOnUiThread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(), added ? "亲,您添加了一件商品哦!"
															: "囧,没能添加成功，请换一件商品~", Toast.LENGTH_LONG).show();
												}
											});
										}
									}.start();
								}
							}.execute();

						}
					}
				});
				// Runs after the specification listeners are in place, and after all
				// doInBackground fields such as the prices and promotion lists have been set.
				showDetails();
			}

		}.execute();
	}

	/**
	 * Adds one promo_clause row per order promotion and then per goods promotion, pairing tag i
	 * with name i, so each name list must be at least as long as its tag list. It then adds
	 * "name:" rows for properties, or hides the parameter section when there are none, and finally
	 * fills the prices and discount.
	 */
	private void showDetails() {
		if (orderHas && orderTagList.size() > 0) {
			int ordersLen = orderTagList.size();
			for (int i = 0; i < ordersLen; i++) {
				View ordersView = getLayoutInflater().inflate(
						R.layout.promo_clause, null);
				TextView tag = (TextView) ordersView
						.findViewById(R.id.tv_promo_tag);
				TextView desc = (TextView) ordersView
						.findViewById(R.id.tv_promo_desc);
				tag.setText(orderTagList.get(i));
				desc.setText(orderNameList.get(i));
				tag.setTypeface(face);
				desc.setTypeface(face);
				ll_promos.addView(ordersView);
			}
		}
		if ((goodsHas || giftHas)&& goodsTagList.size() > 0) {
			int goodsLen = goodsTagList.size();
			for (int i = 0; i < goodsLen; i++) {
				View goodsView = getLayoutInflater().inflate(
						R.layout.promo_clause, null);
				TextView tag = (TextView) goodsView
						.findViewById(R.id.tv_promo_tag);
				TextView desc = (TextView) goodsView
						.findViewById(R.id.tv_promo_desc);
				tag.setText(goodsTagList.get(i));
				desc.setText(goodsNameList.get(i));
				tag.setTypeface(face);
				desc.setTypeface(face);
				ll_promos.addView(goodsView);
			}
		}
		// propsList starts as an empty list and is only replaced when the engine reports
		// properties, so size() is read before the null test.
		int propsLen = propsList.size();
		if (propsList != null && !(propsLen == 0)) {
			pramaView.setVisibility(View.VISIBLE);
			for (int j = 0; j < propsLen; j++) {
				View propsView = getLayoutInflater().inflate(
						R.layout.prama_clause, null);
				TextView name = (TextView) propsView
						.findViewById(R.id.tv_param_tag);
				TextView value = (TextView) propsView
						.findViewById(R.id.tv_param_desc);
				name.setTypeface(face);
				value.setTypeface(face);
				name.setText(propsList.get(j).getName() + ":");
				value.setText(propsList.get(j).getValue());
				ll_pramas.addView(propsView);
			}
		} else {
			pramaView.setVisibility(View.GONE);
		}
		tvSalePrice.setText(sale_price);
		tvMktPrice.setText(mkt_price);
		// Both prices start at 0.0 and are parsed only when their text is non-empty.
		Double sp=0.0,mp=0.0;
		String discount = "";
		Double doubleDiscount=0.0;
		if (sale_price != null && !sale_price.equals("")) {
			sp = Double.parseDouble(sale_price);
		}
		if(mkt_price != null && !mkt_price.equals("")){
			mp = Double.parseDouble(mkt_price);
		}
		if(!"0.0".equals(mkt_price)){
			// The discount is on a 10-point scale, sale divided by market times 10. For example
			// 80.00 over 100.00 gives 8.0, shown as "8.00折". With a market price of 0 the double
			// division gives Infinity or NaN rather than throwing.
			doubleDiscount = (sp/mp)*10;
			discount = String.format("%.2f", doubleDiscount);
		}
		// Hidden when the market price text is "0.00" or the prices are equal ("10.00"), so only a
		// real markdown shows the label.
		if (("0.00").equals(mkt_price) || ("10.00").equals(discount)) {
			tvDeals.setVisibility(View.GONE);
		} else {
			tvDeals.setVisibility(View.VISIBLE);
			tvDeals.setText(discount+"折");
		}

	}

	private List<Item_imgs> UrlList;

	/*
	 * 处理动态变化的产品详情
	 */
	private void clickListener(final LayoutInflater inflater,
			final LinearLayout middle_container, final Activity activity) {
		List<Item_imgs> urlList = new ArrayList<Item_imgs>();
		List<String> propsList2 = new ArrayList<String>();
		tv_product_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.i(TAG, "产品详情被点击了");
				instance.init(activity);
				instance.initButton(1);
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.middle_product_details, null).findViewById(
						R.id.ll_middle_product_details);
				middle_container.removeAllViews();
				TextView tv_price_value = (TextView) layout
						.findViewById(R.id.tv_price_value);
				// This tab shows the formatted sale price, while handler message 1 shows the
				// engine's price field.
				tv_price_value.setText(sale_price);

				ll_props_name_value = (LinearLayout) layout
						.findViewById(R.id.ll_props_name_value);
				for (Props props : propsList) {
					View productDetails = getLayoutInflater().inflate(
							R.layout.item_middle_product_details, null);
					TextView tvPropsName = (TextView) productDetails
							.findViewById(R.id.tv_props_name);
					TextView tvPropsValue = (TextView) productDetails
							.findViewById(R.id.tv_props_value);
					tvPropsName.setText(props.getName());
					tvPropsValue.setText(props.getValue());
					ll_props_name_value.addView(productDetails);
				}

				// order favourable detail
				tv_order_favourable = (TextView) layout
						.findViewById(R.id.tv_order_favourable);
				tv_goods_favourable = (TextView) layout
						.findViewById(R.id.tv_goods_favourable);
				// The same show-or-hide rules as in handler message 1: a favourable line appears
				// only when its flag is set and its tag list is non-empty.
				if (orderHas && orderTagList.size() > 0) {
					tv_order_favourable.setText("订单优惠: "
							+ order_tag_sb.toString());
				} else {
					tv_order_favourable.setVisibility(View.GONE);
				}
				if ((goodsHas || giftHas) && goodsTagList.size() > 0) {
					tv_goods_favourable.setText("商品优惠: "
							+ goods_tag_sb.toString());
				} else {
					tv_goods_favourable.setVisibility(View.GONE);
				}

				tv_product_brand_name = (TextView) layout
						.findViewById(R.id.tv_product_brand_name);
				// A null brand hides the line; an empty brand still shows the label with no name.
				if (!(brandName == null)) {
					tv_product_brand_name.setText("品        牌: " + brandName);
				} else {
					tv_product_brand_name.setVisibility(View.GONE);
				}
				middle_container.addView(layout);
			}

		});
		tv_pic_text_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(TAG, "图文详情被点击了");
				instance.init(activity);
				instance.initButton(2);
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.middle_pic_text_details, null).findViewById(
						R.id.ll_middle_pic_text_details);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A new WebView is created on every tap of this tab; SINGLE_COLUMN fits the intro
				// page to the screen width.
				WebView wv = new WebView(getApplicationContext());
				WebSettings webSettings = wv.getSettings();
				webSettings
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				wv.loadUrl("http://shop.example/wap/product-app_intro.html?is_app=1&product_id="
						+ productId);
				wv.setLayoutParams(lp);
				layout.addView(wv);
				middle_container.removeAllViews();
				middle_container.addView(layout);

			}
		});
		tv_evaluate_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.i(TAG, "评价详情被点击了");
				instance.init(activity);
				instance.initButton(3);
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.middle_evalute, null).findViewById(
						R.id.ll_middle_evalute);
				middle_container.removeAllViews();
				middle_container.addView(layout);
			}
		});
		tv_lannevex_promise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.i(TAG, "承诺被点击了");
				instance.init(activity);
				instance.initButton(4);
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.middle_lannevex_promise, null).findViewById(
						R.id.ll_middle_lannevex_promise);
				middle_container.removeAllViews();
				middle_container.addView(layout);
			}
		});

	}

	// 立即购买
	private void nowBuy() {
		if (specifications != null && specifications.size() > 1) {
			specInAnima();
		} else if ((specifications != null) && (specifications.size() == 1)) {
			String store = specifications.get(0).getStore();
			if (Integer.parseInt(store) > 0) {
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
						Intent intent = new Intent(ProductDetailsActivity.this,
								NowBuySubmitOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("specName", specName);
						bundle.putString("specVlaue", specValue);
						startActivity(intent);
					}
				}.execute();

			} else {
				Toast.makeText(getApplicationContext(), "亲,产品库存不足!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the specification panel. It sets isPopup, slides the panel up 400 px over 300 ms,
	 * shrinks rlTotal to 98% around the screen center, shows the shade, and gives rlTotal 10 px
	 * margins that specOutAnima resets.
	 */
	private void specInAnima() {
		isPopup = true;
		productParameter.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		Animation translateAnimation = new TranslateAnimation(0, 0, 400, 0);
		translateAnimation.setDuration(300);
		productParameter.startAnimation(translateAnimation);

		Animation scal = new ScaleAnimation(1f, 0.98f, 1f, 0.98f, screenWidth / 2, screenHeight / 2);
		scal.setDuration(300);
		rlTotal.startAnimation(scal);

		shade.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		rlTotal.setLayoutParams(lp);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread. Background work posts here to touch views, and onPause
	 * clears every pending message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Logger.d(TAG, "我接受到了消息" + msg.what);
			switch (msg.what) {
			case ROLL:
				if (isViewPageReady) {
					// Advances one page with a smooth scroll. It reschedules itself only while
					// isRun is true, isDown is false and hasBanner is true, so pausing or an empty
					// banner ends the loop.
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1,
							true);
				}
				if (isRun && !isDown && hasBanner) {
					handler.sendEmptyMessageDelayed(ROLL, sleepTime);
				}
				break;
			case 0:
				// Copies introUrl into an array and logs each URL. This case needs introUrl to be
				// non-null, which getData checks before sending it.
				int size = introUrl.size();
				String[] introUrlStr = new String[size];
				for (int i = 0; i < size; i++) {
					introUrlStr[i] = introUrl.get(i);
					Logger.i(TAG, introUrl.get(i));
				}

				break;
			case 1:
				// Inflates a detached middle_product_details layout and repoints the property,
				// brand, price and favourable fields at its views. It then fills one row per
				// property, the price, and the promotion and brand lines, each shown or hidden by
				// the same rules as the details tab.
				LinearLayout layout = (LinearLayout) (ProductDetailsActivity.this
						.getLayoutInflater().inflate(
								R.layout.middle_product_details, null))
						.findViewById(R.id.ll_middle_product_details);
				ll_props_name_value = (LinearLayout) layout
						.findViewById(R.id.ll_props_name_value);

				tv_product_brand_name = (TextView) layout
						.findViewById(R.id.tv_product_brand_name);
				for (Props props : propsList) {
					View productDetails = getLayoutInflater().inflate(
							R.layout.item_middle_product_details, null);
					TextView tvPropsName = (TextView) productDetails
							.findViewById(R.id.tv_props_name);
					TextView tvPropsValue = (TextView) productDetails
							.findViewById(R.id.tv_props_value);
					tvPropsName.setText(props.getName());
					tvPropsValue.setText(props.getValue());
					ll_props_name_value.addView(productDetails);
				}

				tv_price_value = (TextView) layout
						.findViewById(R.id.tv_price_value);
				tv_order_favourable = (TextView) layout
						.findViewById(R.id.tv_order_favourable);
				tv_goods_favourable = (TextView) layout
						.findViewById(R.id.tv_goods_favourable);
				tv_price_value.setText(price);

				if (orderHas && orderTagList.size() > 0) {
					tv_order_favourable.setText("订单优惠: "
							+ order_tag_sb.toString());
				} else {
					tv_order_favourable.setVisibility(View.GONE);
				}
				if ((goodsHas || giftHas)&& goodsTagList.size() > 0) {
					tv_goods_favourable.setText("商品优惠: "
							+ goods_tag_sb.toString());
				} else {
					tv_goods_favourable.setVisibility(View.GONE);
				}

				if (!(brandName == null)) {
					tv_product_brand_name.setText("品        牌: " + brandName);
				} else {
					tv_product_brand_name.setVisibility(View.GONE);
				}

				break;
			case 2:
				product_name.setText(title);
				tvProductIntro.setText(detailsEngineImpl.getIntro());
				break;
			case 5:
				// Copies the image list into imagesArrUrl, clears the dot indicators and shows the
				// total, for example "/4" for four images, then builds the pager. The pager itself
				// turns an empty list into hasBanner false.
				if (imagesArr != null) {
					int size2 = imagesArr.size();
					imagesArrUrl = new String[size2];
					Logger.d("msg", size2 + "sizesizesizesize555");
					ll_points.removeAllViews();
					for (int i = 0; i < size2; i++) {
						imagesArrUrl[i] = imagesArr.get(i);
					}
					denominator.setText("/" + size2);
					initViewpager();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().stop();
		}
	}

	@Override
	protected void onStop() {
		// The same cleanup runs whenever the screen leaves view, so image loads in progress stop
		// when another activity covers this one.
		super.onStop();
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().stop();
		}
	}

	/**
	 * A plain one-page-per-URL PagerAdapter; the wrap-around is handled by
	 * InfiniteLoopViewPagerAdapter, which wraps it in initViewpager.
	 */
	private class MyLoopViewPagerAdatper extends PagerAdapter {
		private String[] images;
		private LayoutInflater inflater;

		public MyLoopViewPagerAdatper(String[] images) {

			this.images = images;
			if (images.length == 0) {
				images = new String[1];
				images[0] = "null";
			}
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Returns the length of the images array held by the adapter.
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own inflated view, so matching is by identity.
			return view == ((View) object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflates a page without attaching it, starts an asynchronous image load into it,
			// inserts it at child index 0 and returns the view as the page key that destroyItem
			// later removes.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					container, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			ImageLoader.getInstance().displayImage(images[position], imageView,
					GloableParams.optionsIN_SAMPLE);
			// 在位置0处添加View
			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		// Restarts the ROLL loop after one interval when a banner exists. It also reruns
		// getAddressNum, which refreshes addressNum and rewires the buttons.
		super.onResume();
		isRun = true;
		if (hasBanner) {
			handler.sendEmptyMessageDelayed(ROLL, sleepTime);
		}
		getAddressNum();
		// The logged count is the value from before this resume, because the task just started has
		// not finished yet.
		Logger.d(TAG, addressNum + "addressNum");
		CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
		netWorkStateUtil.checkNetWorkStateUtil(ProductDetailsActivity.this);
	}

	// 图文详情的adapter
	class MyPicTextDetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return introUrl == null ? 0 : introUrl.size();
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
			MyPicTextDetailsHolder detailsHolder;
			View view;
			if (convertView != null) {
				view = convertView;
				detailsHolder = (MyPicTextDetailsHolder) view.getTag();
			} else {
				detailsHolder = new MyPicTextDetailsHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.item_pic_text_details, null);
				detailsHolder.iv_picture = (ImageView) view
						.findViewById(R.id.iv_picture);
				view.setTag(detailsHolder);
			}
			Logger.d(TAG, introUrl.get(position));
			ImageLoader.getInstance().displayImage(introUrl.get(position),
					detailsHolder.iv_picture, GloableParams.optionsIN_SAMPLE);
			return view;
		}
	}

	class MyPicTextDetailsHolder {
		private ImageView iv_picture;
	}

	/**
	 * One name/value row per property. Rows are recycled with a ViewHolder tag, and the lists are
	 * read live from propsList.
	 */
	class MyPropsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return propsList == null ? 0 : propsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.item_middle_product_details, null);
				holder.tv_props_name = (TextView) view
						.findViewById(R.id.tv_props_name);
				holder.tv_props_value = (TextView) view
						.findViewById(R.id.tv_props_value);
				view.setTag(holder);
			}
			Logger.i(TAG, "(propsList.get(position).getName()"
					+ (propsList.get(position).getName()));
			Logger.i(TAG, "propsList.get(position).getValue() "
					+ propsList.get(position).getValue());
			holder.tv_props_name.setText(propsList.get(position).getName());
			holder.tv_props_value.setText(propsList.get(position).getValue());
			return view;
		}
	}

	class ViewHolder {
		private TextView tv_props_name;
		private TextView tv_props_value;
	}

	/**
	 * Inflates a new "name: value" row for each call without recycling. specList always holds a
	 * single map, so the list has one row.
	 */
	class MySpecAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specList == null ? 0 : specList.size();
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
			View volumeView;
			volumeView = View.inflate(getApplicationContext(),
					R.layout.item_spec_name_value, null);
			TextView tv_spec_name = (TextView) volumeView
					.findViewById(R.id.tv_spec_name);
			TextView tv_spec_value = (TextView) volumeView
					.findViewById(R.id.tv_spec_value);
			tv_spec_name.setText(specList.get(position).get("name") + ": ");
			tv_spec_value.setText(specList.get(position).get("value"));
			return volumeView;
		}

	}

	/**
	 * The three constants match the values of ViewPager's own scroll-state constants. Only a drag
	 * that ends at an edge triggers a jump.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public static final int SCROLL_STATE_DRAGGING = 1;
		public static final int SCROLL_STATE_SETTLING = 2;
		public static final int SCROLL_STATE_IDLE = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

			switch (state) {
			case SCROLL_STATE_IDLE:
				if (lastState == SCROLL_STATE_DRAGGING) {
					// After a drag settles on the last index the pager jumps to 0. After one that
					// settles on 0 it jumps to index length. For example, with 4 images, settling
					// on 3 moves to 0 and settling on 0 moves to 4.
					if (viewpager.getCurrentItem() == imagesArrUrl.length - 1) {
						viewpager.setCurrentItem(0);
					} else if (viewpager.getCurrentItem() == 0) {
						viewpager.setCurrentItem(imagesArrUrl.length);
					}
				}

				break;
			case SCROLL_STATE_DRAGGING:

				lastState = SCROLL_STATE_DRAGGING;
				break;
			case SCROLL_STATE_SETTLING:

				lastState = SCROLL_STATE_SETTLING;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Turns the pager position into a 1-based counter. Positions above 1 are taken modulo
			// the image count, so with 4 images position 6 shows "3", while positions 0 and 1 show
			// "1" and "2".
			int length = imagesArrUrl.length;
			Logger.i("ViewPager", "length:" + length);
			int newP = position;
			if (position > 1) {
				newP = position % length;
			}
			element.setText(newP + 1 + "");
		}
	}

}
