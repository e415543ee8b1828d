/*
 * Shows the items about to be ordered and lets the user pick a delivery address, a delivery method
 * and coupons, then creates the order on the server. onCreate starts the work on background
 * threads and AsyncTasks, and results come back to the main thread through handler messages 0, 1
 * and 2 or through onPostExecute. The address step comes first: once an address sets addr_id and
 * zip, getMd5 fetches the cart checkout token and coupons, and getDelivery fetches delivery
 * options for that zip. Choosing a delivery option fills shipping and the payment fields and
 * reprices the cart, and coupon changes reprice it again. The pay button sends address, token,
 * memo, shipping and payment to OrderCreate, so each step reads whatever the previous one last
 * stored in the shared fields.
 */
package com.solveren.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.bean.Coupon;
import com.solveren.bean.GiftOrder;
import com.solveren.bean.GoodsGift;
import com.solveren.engine.impl.AddCouponImpl;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.CartCheckEngineImpl;
import com.solveren.engine.impl.CartCheckOutEngineImpl;
import com.solveren.engine.impl.CartDeliveryChange;
import com.solveren.engine.impl.CartTotal;
import com.solveren.engine.impl.NowBuyCheckOutEngineImpl;
import com.solveren.engine.impl.OrderCreate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to item selection on the payment-way spinner and receives the coupon adapter's check
 * callback, which routes into check.
 */
public class SubmitOrderActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, SubmitOrderCouponAdapter.CheckdChangedListener {
    protected static final String TAG = "SubmitOrderActivity";
    private Spinner sp_delivery_methods;
    private TextView consignee_name;
    private TextView consignee_tel;
    private TextView consignee_address;
    private EditText et_memo;
    private RelativeLayout rl_receipt_product_address_manager;
    /**
     * Cart token returned by a checkout call. CartTotal and OrderCreate are both given it, so
     * getMd5, the Enter path of the coupon field and check refresh it before they reprice.
     */
    private String md5_cart_info = "";
    private TextView tv_actual_pay_total;
    private int addressNum;
    /**
     * The four delivery lists are replaced together by getDelivery and read at the same index:
     * entry i of each describes one delivery option, so they have to stay the same length.
     */
    private List<String> idList = new ArrayList<String>();
    private List<String> hasCodList = new ArrayList<String>();
    private List<String> dtNameList = new ArrayList<String>();
    private List<String> moneyList = new ArrayList<String>();
    /**
     * Coupons offered for this cart, loaded by getMd5. Each coupon's checked flag tracks whether
     * it is applied, and check toggles it.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private EditText coupon_coding;
    private LinearLayout hasUsedLl;
    private Button coupon_lists;
    /**
     * Coupons the checkout reports as already on the cart; only the checked ones get a row in
     * hasUsedLl.
     */
    private List<Coupon> hasUsedCouponList = new ArrayList<Coupon>();
    /**
     * Maps a coupon's memc code to the TextView shown for it in hasUsedLl, so removing a coupon
     * removes exactly its row. getMd5 clears it together with the row.
     */
    private Map<String, TextView> usedCouponMap = new HashMap<String, TextView>();
    private AlertDialog alertDialog;
    private SubmitOrderCouponAdapter couponAdater;
    /**
     * Coupon being toggled by the running check task. After the network calls, the task reads its
     * checked flag to know whether it added or removed the coupon.
     */
    private Coupon currenCoupon;
    private LinearLayout couponLl;
    /**
     * Id of the address currently shown and sent with the order. address_id is only the id being
     * searched for in a freshly loaded address list.
     */
    private String addr_id = "";
    /**
     * JSON text of the chosen delivery option, built in loadSpinner. It stays empty until an
     * option is selected, and every total and the order use its latest value.
     */
    String shipping = "";
    /**
     * Set together with payment_name from the chosen delivery option: the cash-on-delivery option
     * gives -1 and any other option gives malipay.
     */
    String pay_app_id = "";
    String payment_name = "";
    private ImageView iv_reback_submit;
    private RelativeLayout rl_reback_submit;
    /**
     * Replaced only when the server reports at least one address, so with zero addresses the
     * earlier list (empty at start) stays.
     */
    private List<Address> addressArray = new ArrayList<Address>();
    private ListView lv_submit_order_product_all;
    private List<String> get_name_List = new ArrayList<String>();
    private String get_items_count = "";
    private List<String> get_buy_price_List = new ArrayList<String>();
    private List<String> get_quantity_List = new ArrayList<String>();
    private List<String> get_subtotal_prefilter_after_List = new ArrayList<String>();
    private List<String> get_thumbnail_url_List = new ArrayList<String>();
    private String address_id = "";
    private View coupon_submit;
    private View et_memo_submit;
    private LinearLayout ll_select_ship_sub;
    private View ll_actual_pay_total_submit;
    Button but_actual_pay_money;
    private Spinner spPayWay;
    private String payWay;
    private ProgressBar pb_submit_order;
    private String addCouponrespon = "";
    private List<String> get_product_id_List;
    private List<String> get_goods_id_List;
    private String get_subtotal_prefilter_after_all;
    private int get_cart_number;
    /**
     * Zip of the chosen address. getDelivery prices delivery options for it, and the order sends
     * it under the key area.
     */
    private String zip = "";
    private List<String> specInfoList = new ArrayList<String>();
    /**
     * Created on the main thread, so its messages run there after onCreate returns. Message 0
     * fills the delivery spinner, 1 attaches the product adapter, and 2 shows the computed total
     * and makes the pay button visible.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    loadSpinner();
                    break;
                case 1:
                    lv_submit_order_product_all.setAdapter(myAdapter);
                    break;
                case 2:
                    tv_actual_pay_total.setText(finalAmount);
                    but_actual_pay_money.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Latest total from CartTotal. It is written on worker threads and shown by message 2 or by an
     * onPostExecute.
     */
    private String finalAmount = "";
    /**
     * Caller tag from the intent: Cart selects the default address, and Address selects the
     * address named by the addr_id extra.
     */
    private String activity_tag = "";

    /**
     * Starts the address and cart loads before the views are bound. This order holds because their
     * results reach the views only through the handler or runOnUiThread, and both run after
     * onCreate has finished setupView and created myAdapter.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_submit_order);
        activity_tag = getIntent().getStringExtra("tag");
        getAddress();
        getBuyProduct();
        CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
        netWorkStateUtil.checkNetWorkStateUtil(this);
        setupView();
        addListener();
        myAdapter = new MyAdapter();
    }

    /**
     * Wires the back button, the coupon code field, the address picker and the pay button;
     * setupView must have run first so these views exist.
     */
    private void addListener() {
        rl_reback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        coupon_coding.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The trimmed code is read before the key is handled. Because the listener returns
                // false, the field processes the key afterwards, so on delete input_str is still
                // the whole code before the character goes.
                final String input_str = coupon_coding.getText().toString().trim();
                // Only key-down is acted on, so one press of Enter starts one task, not one for
                // down and another for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The coupon field holds focus while it receives the key, so its window token
                    // is used to hide the keyboard.
                    imm.hideSoftInputFromWindow(SubmitOrderActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The typed code is added first, then the cart token is refreshed and the cart
                    // is repriced with it and the current shipping so the shown total includes the coupon.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            AddCouponImpl addCouponImpl = new AddCouponImpl();
                            addCouponrespon = addCouponImpl.addCoupon(input_str);
                            CartCheckOutEngineImpl cartCheckOutEngineImpl = new CartCheckOutEngineImpl();
                            cartCheckOutEngineImpl.cartCheckOut();
                            md5_cart_info = cartCheckOutEngineImpl.getMd5();
                            CartTotal cartTotal = new CartTotal();
                            cartTotal.cartTotal(md5_cart_info, shipping);
                            finalAmount = cartTotal.getFinalAmount();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Success is judged only by whether the add response text contains
                            // success. The total is shown either way because it was recomputed
                            // regardless.
                            if (addCouponrespon.contains("success")) {
                                ToastUtils.show("优惠劵使用成功");
                            } else {
                                ToastUtils.show("优惠劵使用失败");
                            }
                            tv_actual_pay_total.setText(finalAmount);
                        }
                    }.execute();
                }
                // Deleting a character asks the server to drop the code as it stood before the
                // key. It then reprices with the current token and shipping, without refreshing
                // the token first.
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            AddCouponImpl addCouponImpl = new AddCouponImpl();
                            addCouponImpl.delCoupon(input_str);
                            CartTotal cartTotal = new CartTotal();
                            cartTotal.cartTotal(md5_cart_info, shipping);
                            finalAmount = cartTotal.getFinalAmount();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            tv_actual_pay_total.setText(finalAmount);
                        }
                    }.execute();
                }
                // Returning false leaves normal key handling to the EditText, so typing and
                // deleting still change the text.
                return false;
            }
        });

        // Opens the address manager with the current addr_id and sets the shared addressManagerTag
        // to Order. The result comes back to onActivityResult with request code 0.
        rl_receipt_product_address_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_address_manager = new Intent(SubmitOrderActivity.this, AddressManagerActivity.class);
                intent_address_manager.putExtra("addr_id",addr_id);
                UILApplication.addressManagerTag="Order";
                startActivityForResult(intent_address_manager, 0);
                Logger.i(TAG, "收货地址管理被点击了...");
            }
        });

        but_actual_pay_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
                boolean isConnect = netWorkStateUtil.checkNetWorkStateUtil(SubmitOrderActivity.this);
                // Without a connection only a toast is shown and nothing is sent.
                if (isConnect) {
                    new MyHttpTask<String>(getApplicationContext()) {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Disabling the button while the request is in flight stops another
                            // tap from creating a second order. It is enabled again only on
                            // failure, because success closes the screen.
                            pb_submit_order.setVisibility(View.VISIBLE);
                            but_actual_pay_money.setEnabled(false);
                        }

                        @Override
                        protected Object doInBackground(String... strings) {
                            String address = "";
                            // The address payload carries addr_id and the chosen zip under the key
                            // area; for addr_id 12 and zip 100000 it holds those two pairs.
                            JSONObject addressJson = new JSONObject();
                            try {
                                addressJson.put("addr_id", addr_id);
                                addressJson.put("area", zip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            address = addressJson.toString();
                            String memo = et_memo.getText().toString();

                            String payment = "";
                            // The payment payload carries the pay_app_id and payment_name that the
                            // delivery spinner last set, so it is empty until a delivery option
                            // has been selected.
                            JSONObject paymentJson = new JSONObject();
                            try {
                                paymentJson.put("pay_app_id", pay_app_id);
                                paymentJson.put("payment_name", payment_name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payment = paymentJson.toString();
                            Logger.i(TAG, "address值是: " + address);
                            Logger.i(TAG, "md5_cart_info值是: " + md5_cart_info);
                            Logger.i(TAG, "memo值是: " + memo);
                            Logger.i(TAG, "shipping值是: " + shipping);
                            Logger.i(TAG, "payment值是: " + payment);
                            Logger.i(TAG, "pay_app_id值是: " + pay_app_id);

                            // The order is created synchronously inside this background call, and
                            // only its status string goes back to onPostExecute.
                            OrderCreate orderCreate = new OrderCreate();
                            orderCreate.orderCreate(address, md5_cart_info, memo, shipping, payment, payWay);
                            orderCreate.getMsg();
                            String status = orderCreate.getStatus();
                            return status;
                        }

                        protected void onPostExecute(Object result) {
                            // Only the exact status success counts. Null or any other value
                            // re-enables the button so the user can retry.
                            if (result != null && result.equals("success")) {
                                pb_submit_order.setVisibility(View.GONE);
                                Logger.d(TAG, result.toString());
                                Logger.i(TAG, "支付后返回的结果是: " + result);
                                Toast.makeText(getApplicationContext(), "亲! 订单提交成功!", Toast.LENGTH_LONG).show();
                                // Opens the order list tagged Order and finishes this screen, so
                                // back leads past the submitted order.
                                Intent intent = new Intent(SubmitOrderActivity.this, MyOrderActivity.class);

                                intent.putExtra("tag","Order");
                                startActivity(intent);
                                finish();
                            } else {
                                pb_submit_order.setVisibility(View.GONE);
                                but_actual_pay_money.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "亲! 订单提交失败!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.executeProxy();
                } else {
                    Toast.makeText(getApplicationContext(), "亲，网络连接出问题了！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Binds the views. The address block becomes a list header, and coupons, delivery, total and
     * memo become footers shown in that order, so the whole page scrolls as one list. The delivery
     * spinner and the coupon button start disabled; loadSpinner and getMd5 enable them once data
     * exists.
     */
    private void setupView() {

        lv_submit_order_product_all = (ListView) findViewById(R.id.lv_submit_order_product_all);
        pb_submit_order = (ProgressBar) findViewById(R.id.pb_submit_order);
        // These blocks are inflated with no parent because the ListView adds them itself as header
        // and footer views.
        rl_receipt_product_address_manager = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_address_select_submit, null);
        ll_select_ship_sub = (LinearLayout) getLayoutInflater().inflate(R.layout.ll_select_ship_submit, null);
        ll_actual_pay_total_submit = getLayoutInflater().inflate(R.layout.tv_actual_pay_total_submit, null);
        et_memo_submit = getLayoutInflater().inflate(R.layout.et_memo_submit, null);
        coupon_submit = getLayoutInflater().inflate(R.layout.coupon_submit, null);
        coupon_coding = (EditText) coupon_submit.findViewById(R.id.coupon_coding);
        consignee_name = (TextView) rl_receipt_product_address_manager.findViewById(R.id.tv_consignee_name);
        consignee_tel = (TextView) rl_receipt_product_address_manager.findViewById(R.id.tv_consignee_tel);
        consignee_address = (TextView) rl_receipt_product_address_manager.findViewById(R.id.tv_consignee_address);
        sp_delivery_methods = (Spinner) ll_select_ship_sub.findViewById(R.id.sp_delivery_methods);
        sp_delivery_methods.setEnabled(false);
        et_memo = (EditText) et_memo_submit.findViewById(R.id.et_memo);
        but_actual_pay_money = (Button) findViewById(R.id.but_actual_pay_money);
        tv_actual_pay_total = (TextView) ll_actual_pay_total_submit.findViewById(R.id.tv_actual_pay_total);

        coupon_lists = (Button) coupon_submit.findViewById(R.id.coupon_lists);
        coupon_lists.setEnabled(false);
        hasUsedLl = (LinearLayout) coupon_submit.findViewById(R.id.has_used_ll);
        couponLl = (LinearLayout) coupon_submit.findViewById(R.id.coupon_used_ll);
        iv_reback_submit = (ImageView) findViewById(R.id.iv_reback_submit);
        rl_reback_submit = (RelativeLayout) findViewById(R.id.rl_reback_submit);

        // Headers and footers are added here, before message 1 calls setAdapter; ListView has long
        // required headers to be added before the adapter is set.
        lv_submit_order_product_all.addHeaderView(rl_receipt_product_address_manager);
        lv_submit_order_product_all.addFooterView(coupon_submit);
        lv_submit_order_product_all.addFooterView(ll_select_ship_sub);
        lv_submit_order_product_all.addFooterView(ll_actual_pay_total_submit);
        lv_submit_order_product_all.addFooterView(et_memo_submit);


        spPayWay = (Spinner) findViewById(R.id.sp_pay_way);
        // The payment-way spinner lists the paywayarray resource, and its selections go to this
        // activity's onItemSelected.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.paywayarray));
        spPayWay.setAdapter(adapter);
        spPayWay.setOnItemSelectedListener(this);
    }

    /**
     * Loads the cart lines on a worker thread. Each product list is indexed by product position
     * and sized by get_items_count, and gift entries go into showGiftAllList.
     */
    public void getBuyProduct() {

        new Thread() {
            @Override
            public void run() {
                CartCheckEngineImpl cartCheckEngineImpl = new CartCheckEngineImpl();
                cartCheckEngineImpl.cartCheck();
                get_items_count = cartCheckEngineImpl.get_items_count();
                get_name_List = cartCheckEngineImpl.get_name_List();
                get_buy_price_List = cartCheckEngineImpl.get_buy_price_List();
                get_quantity_List = cartCheckEngineImpl.get_quantity_List();
                get_subtotal_prefilter_after_List = cartCheckEngineImpl.get_subtotal_prefilter_after_List();
                get_thumbnail_url_List = cartCheckEngineImpl.get_thumbnail_url_List();
                get_subtotal_prefilter_after_all = cartCheckEngineImpl.get_subtotal_prefilter_after_all();
                get_cart_number = cartCheckEngineImpl.get_cart_number();
                get_goods_id_List = cartCheckEngineImpl.get_goods_id_List();
                get_product_id_List = cartCheckEngineImpl.get_product_id_List();
                specInfoList = cartCheckEngineImpl.getSpecInfoList();

                // The gift lists come from the same cartCheck call; the size of showGiftAllList
                // decides how many gift rows MyAdapter adds after the products.
                giftAllList = cartCheckEngineImpl.getGiftAllList();
                showGiftAllList = cartCheckEngineImpl.getShowGiftAllList();
                // Message 1 is sent after every field above is stored, so the adapter it attaches
                // reads a fully loaded cart.
                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessage(msg1);

                NowBuyCheckOutEngineImpl buyCheckOutEngineImpl = new NowBuyCheckOutEngineImpl();
                buyCheckOutEngineImpl.cartCheckOut();
            }
        }.start();
    }

    /**
     * Fetches the saved addresses on a worker thread, then selects one according to activity_tag
     * and fills the consignee block on the main thread.
     */
    private void getAddress() {
        new Thread() {
            @Override
            public void run() {
                AddressManagerEngineImpl addressManager = new AddressManagerEngineImpl();
                addressManager.addressManager();
                // The count comes from a static getter on AddressManagerEngineImpl, not from the
                // instance just used.
                addressNum = AddressManagerEngineImpl.getAddressNum();
                if (addressNum > 0) {
                    addressArray = addressManager.getAddressArray();
                }
                for (int i = 0; i < addressArray.size(); i++) {
                    Logger.i(TAG, "addr_id\ufffd\ufffd\u05b5\ufffd\ufffd: " + addressArray.get(i).getAddr_id() + "\ufffd\ufffd\u04e6\ufffd\ufffdzip\ufffd\ufffd: " + addressArray.get(i).getZip());
                }
                // Only the tags Cart and Address select an address. Under any other tag no
                // address, token or delivery options are loaded from here.
                if (activity_tag.equals("Cart")) {
                    getDefaultAddress();
                }
                // Matching runs on the main thread because it sets view text; if several entries
                // carry the same id, the last one wins. getMd5 and getDelivery start only after
                // zip is set, because getDelivery prices by that zip.
                if (activity_tag.equals("Address")) {
                    address_id = getIntent().getStringExtra("addr_id");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < addressArray.size(); i++) {
                                String id = addressArray.get(i).getAddr_id();
                                if (id.equals(address_id)) {
                                    consignee_name.setText(addressArray.get(i).getName());
                                    consignee_tel.setText(addressArray.get(i).getTel());
                                    consignee_address.setText(addressArray.get(i).getAddr());
                                    addr_id = addressArray.get(i).getAddr_id();
                                    Logger.i(TAG, "addr_id值是: " + addr_id);
                                    addressArray.get(i).getArea();
                                    zip = addressArray.get(i).getZip();
                                    Logger.i(TAG, "zip值是: " + zip);
                                }
                            }
                            getMd5();
                            getDelivery();
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Fills the delivery spinner from the parallel lists with one label per option. For example,
     * name Express and money 10 give the label Express ￥10.
     */
    private void loadSpinner() {
        sp_delivery_methods.setPrompt("请选择送货方式");

        List<String> nameMoneyList = new ArrayList<String>();
        for (int i = 0; i < hasCodList.size(); i++) {
            nameMoneyList.add(dtNameList.get(i) + " \uffe5" + moneyList.get(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameMoneyList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_delivery_methods.setAdapter(adapter);
        sp_delivery_methods.setEnabled(true);
        // Spinner reports its first selection after setAdapter, so the first option is normally
        // priced without a tap. Every later change rebuilds shipping and reprices the cart.
        sp_delivery_methods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String nameSelect = sp_delivery_methods.getSelectedItem().toString();
                Logger.i(TAG, "送货方式: " + nameSelect);
                // position indexes all four lists in step with the labels built above.
                String id_spinner = idList.get(position);
                String has_cod_spinner = hasCodList.get(position);
                String dt_name_spinner = dtNameList.get(position);
                String money_spinner = moneyList.get(position);
                Logger.i(TAG, "dt_name_spinner值是: " + dt_name_spinner);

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

                // Payment follows the delivery name: the cash-on-delivery name sets pay_app_id -1,
                // and any other name sets malipay. Both values go into the payment JSON sent with
                // the order.
                if (dt_name_spinner.equals("货到付款")) {
                    pay_app_id = "-1";
                    payment_name = "货到付款";
                } else {
                    pay_app_id = "malipay";
                    payment_name = "支付宝";
                }

                // Repricing uses md5_cart_info and the new shipping. The total is computed on a
                // worker thread, and message 2 shows it and reveals the pay button.
                new Thread() {
                    @Override
                    public void run() {
                        CartTotal cartTotal = new CartTotal();
                        cartTotal.cartTotal(md5_cart_info, shipping);
                        finalAmount = cartTotal.getFinalAmount();
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }
                }.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Selects the address whose def_addr is 1; if there are several, the last one wins. If none
     * matches, the consignee views, addr_id and zip keep their earlier values, and the token and
     * delivery options are reloaded either way.
     */
    public void getDefaultAddress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < addressArray.size(); i++) {
                    String def_addr = addressArray.get(i).getDef_addr();
                    Logger.i(TAG, "传递后获取到值def_addr: " + def_addr);
                    if ("1".equals(def_addr)) {
                        consignee_name.setText(addressArray.get(i).getName());
                        consignee_tel.setText(addressArray.get(i).getTel());
                        consignee_address.setText(addressArray.get(i).getAddr());
                        addr_id = addressArray.get(i).getAddr_id();
                        Logger.i(TAG, "addr_id值是: " + addr_id);
                        addressArray.get(i).getArea();
                        zip = addressArray.get(i).getZip();
                        Logger.i(TAG, "zip值是: " + zip);
                    }
                }
                getMd5();
                getDelivery();
            }
        });
    }

    /**
     * Runs the checkout call to refresh md5_cart_info and the offered coupons. It then rebuilds
     * the applied-coupon row from the checkout's own coupon list and enables the coupon picker.
     */
    public void getMd5() {

        new AsyncTask<Void, Void, Void>() {
            private CartCheckOutEngineImpl cartCheckOutEngineImpl;

            @Override
            protected Void doInBackground(Void... voids) {
                cartCheckOutEngineImpl = new CartCheckOutEngineImpl();
                cartCheckOutEngineImpl.cartCheckOut();
                md5_cart_info = cartCheckOutEngineImpl.getMd5();
                // The checkout can return a null token; the log line is skipped in that case.
                if (md5_cart_info != null) {
                    Logger.i(TAG, "md5_cart_info的值是: " + md5_cart_info);
                }
                coupons = cartCheckOutEngineImpl.getCoupons();
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The map and the row are cleared first, so running getMd5 again after an address
                // change rebuilds them instead of adding duplicate rows.
                usedCouponMap.clear();
                hasUsedLl.removeAllViews();
                // getCoupon supplies the coupons already applied, which differs from the
                // getCoupons list of offered coupons read above.
                hasUsedCouponList = cartCheckOutEngineImpl.getCoupon();
                int size = hasUsedCouponList == null ? 0 : hasUsedCouponList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (hasUsedCouponList.get(i).isChecked()) {
                            TextView tv = new TextView(SubmitOrderActivity.this);
                            usedCouponMap.put(hasUsedCouponList.get(i).getMemc_code(), tv);
                            tv.setText(hasUsedCouponList.get(i).getCpns_name());
                            hasUsedLl.addView(tv);
                        }
                    }
                    // Offered coupons whose memc code is already applied are marked checked, so
                    // the picker opens with the right boxes ticked. When no coupon is applied,
                    // this pass is skipped.
                    for (int i = 0; i < coupons.size(); i++) {
                        if (usedCouponMap.containsKey(coupons.get(i).getMemc_code())) {
                            coupons.get(i).setChecked(true);
                        }
                    }

                }
                // The coupon-used block is visible only while at least one applied-coupon row
                // exists.
                if (hasUsedLl.getChildCount() > 0) {
                    couponLl.setVisibility(View.VISIBLE);
                } else {
                    couponLl.setVisibility(View.GONE);
                }
                coupon_lists.setEnabled(true);
                // Each run sets a fresh click listener, replacing the one from the previous run.
                coupon_lists.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no offered coupons a toast is shown instead of an empty dialog.
                        if (coupons.size() < 1) {
                            ToastUtils.show("没有可用优惠券");
                            return;
                        }
                        View view1 = getLayoutInflater().inflate(R.layout.coupon_list, null);
                        ListView listView = (ListView) view1.findViewById(R.id.coupon_listview);
                        couponAdater = new SubmitOrderCouponAdapter(SubmitOrderActivity.this, coupons);
                        couponAdater.setCheckdChangedListener(SubmitOrderActivity.this);
                        listView.setAdapter(couponAdater);
                        // Row clicks and the adapter's check callback both go to check, so either
                        // one toggles the tapped coupon.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                check(i);
                            }
                        });
                        alertDialog = new AlertDialog.Builder(SubmitOrderActivity.this).setTitle("请选择优惠劵").setView(view1).create();
                        alertDialog.show();
                    }
                });
            }
        }.execute();
    }

    /**
     * Requests delivery options for the current zip on a worker thread, replaces the four parallel
     * lists and sends message 0 so loadSpinner rebuilds the spinner.
     */
    public void getDelivery() {
        new Thread() {
            @Override
            public void run() {
                CartDeliveryChange cartDeliveryChange = new CartDeliveryChange();
                cartDeliveryChange.cartDeliveryChange(zip);
                idList = cartDeliveryChange.getIdList();
                hasCodList = cartDeliveryChange.getHasCodList();
                dtNameList = cartDeliveryChange.getDtNameList();
                moneyList = cartDeliveryChange.getMoneyList();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on any return from the address manager, whatever the codes. A returned addr_id replaces
     * address_id; otherwise the earlier address_id is searched for again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Logger.d(TAG, "resultforaaaaaaa" + addressArray.size());
        }
        if (data != null) {

            address_id = data.getStringExtra("addr_id");

        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Reloads the whole address list before matching, with the same zero-count rule as
                // getAddress.
                AddressManagerEngineImpl addressManager = new AddressManagerEngineImpl();
                addressManager.addressManager();
                addressNum = AddressManagerEngineImpl.getAddressNum();
                if (addressNum > 0) {
                    addressArray = addressManager.getAddressArray();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                for (int i = 0; i < addressArray.size(); i++) {
                    Logger.d(TAG, addressArray.get(i).getAddr_id() + "::::::" + address_id);
                    String id = addressArray.get(i).getAddr_id();
                    // When nothing matches, the views, addr_id and zip keep their earlier values;
                    // getMd5 and getDelivery still run afterwards.
                    if (id.equals(address_id)) {
                        Logger.d(TAG, addressArray.get(i).getAddr_id() + "=====" + address_id + addressArray.get(i).getName());
                        consignee_name.setText(addressArray.get(i).getName());
                        consignee_tel.setText(addressArray.get(i).getTel());
                        consignee_address.setText(addressArray.get(i).getAddr());
                        addr_id = addressArray.get(i).getAddr_id();
                        Logger.i(TAG, "addr_id值是: " + addr_id + "aaaaa");
                        addressArray.get(i).getArea();
                        zip = addressArray.get(i).getZip();
                        Logger.i(TAG, "zip值是: " + zip + "aaaaa");
                    }
                }
                getMd5();
                getDelivery();
            }
        }.execute();

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called by the coupon adapter when a row's check control changes, and handled the same way as
     * a row click.
     */
    @Override
    public void onCheckListener(int position) {
        check(position);
    }

    /**
     * Toggles the tapped coupon at once and closes the picker. A worker thread then adds or
     * removes the coupon on the server, refreshes the cart token and reprices with the current
     * shipping. If the server does not confirm, the toggle is undone so the checkbox matches the
     * cart again.
     */
    private void check(int position) {
        coupons.get(position).setChecked(!coupons.get(position).isChecked());
        // couponAdater is set here because check is reached only from the open picker; redrawing
        // it shows the new flag.
        couponAdater.notifyDataSetChanged();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        final AddCouponImpl addCouponImpl = new AddCouponImpl();
        // currenCoupon holds the toggled coupon for the task below, and its checked flag now says
        // which server call to make.
        currenCoupon = coupons.get(position);
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog progressDialog;
            private CartCheckOutEngineImpl cartCheckOutEngineImpl;
            private String couponRespon = "";

            @Override
            protected void onPreExecute() {
                progressDialog = BaseHelper.showProgressGiftBox(SubmitOrderActivity.this, null, "卖力的读取ing~", true);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // A coupon that is now checked is added and its response kept. A coupon that is
                // now unchecked is deleted, so its outcome is judged by the checkout status alone.
                if (currenCoupon.isChecked()) {
                    couponRespon = addCouponImpl.addCoupon(currenCoupon.getMemc_code());
                } else {
                    addCouponImpl.delCoupon(currenCoupon.getMemc_code());
                }
                CartTotal cartTotal = new CartTotal();
                cartCheckOutEngineImpl = new CartCheckOutEngineImpl();
                // A fresh checkout after the coupon change gives the token that the total has to
                // use.
                cartCheckOutEngineImpl.cartCheckOut();
                md5_cart_info = cartCheckOutEngineImpl.getMd5();
                cartTotal.cartTotal(md5_cart_info, shipping);
                finalAmount = cartTotal.getFinalAmount();
                Logger.d(TAG, finalAmount + "finalAmountfinalAmountfinalAmount");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The recomputed total is shown even when the coupon call failed.
                tv_actual_pay_total.setText(finalAmount);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Success needs the checkout status and, when adding, the add response.
                if (cartCheckOutEngineImpl.getStatus().equals("success") && (!currenCoupon.isChecked() || couponRespon.contains("success"))) {
                    // An added coupon gets a row keyed by its memc code. A removed coupon loses
                    // its entry in hasUsedCouponList and the row found through usedCouponMap.
                    if (currenCoupon.isChecked()) {
                        TextView tv = new TextView(SubmitOrderActivity.this);
                        usedCouponMap.put(coupons.get(position).getMemc_code(), tv);
                        tv.setText(coupons.get(position).getCpns_name());
                        hasUsedLl.addView(tv);
                        ToastUtils.show("优惠券使用成功");
                    } else {
                        ToastUtils.show("优惠券删除成功");
                        if (hasUsedCouponList != null) {
                            for (int i = 0; i < hasUsedCouponList.size(); i++) {
                                if (hasUsedCouponList.get(i).getMemc_code().equals(currenCoupon.getMemc_code())) {
                                    hasUsedCouponList.remove(hasUsedCouponList.get(i));
                                }
                            }
                        }
                        hasUsedLl.removeView(usedCouponMap.get(currenCoupon.getMemc_code()));
                    }
                } else {
                    // Reverting the flag keeps the picker's checkbox in step with the cart after a
                    // failure.
                    currenCoupon.setChecked(!currenCoupon.isChecked());
                    couponAdater.notifyDataSetChanged();
                    ToastUtils.show("优惠券操作失败");
                }

                if (hasUsedLl.getChildCount() > 0) {
                    couponLl.setVisibility(View.VISIBLE);
                } else {
                    couponLl.setVisibility(View.GONE);
                }

            }
        }.execute();

    }

    /**
     * Shows product lines first and then gift lines. Positions below get_items_count are products,
     * and the rest index showGiftAllList offset by that count. ListView wraps this adapter for its
     * header and footers, so positions arrive here without the header.
     */
    class MyAdapter extends BaseAdapter {
        int num;

        @Override
        public int getCount() {
            // A count that is empty or not all digits gives zero product rows. For example,
            // get_items_count 3 and two gifts give 5 rows.
            int count = 0;

            if (!TextUtils.isEmpty(get_items_count) && TextUtils.isDigitsOnly(get_items_count)) {
                count = Integer.parseInt(get_items_count);
            }
            if (showGiftAllList != null && !(showGiftAllList.equals(""))&&showGiftAllList.size() != 0){
                num = count + showGiftAllList.size();
            } else num = count;
            Logger.i(TAG, "展示的条目数量是: " + num);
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
            View view = null;
            // With 3 products, position 4 is a gift row that reads showGiftAllList index 1.
            if (position < Integer.parseInt(get_items_count)) {
                ViewHolder holder = null;
                // A recycled view is reused here only when its root is a RelativeLayout; otherwise
                // a product row is inflated fresh from item_submit_order with a new holder.
                if (convertView != null && convertView instanceof RelativeLayout) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    view = View.inflate(getApplicationContext(), R.layout.item_submit_order, null);
                    holder.siv_product_small_pic_submit = (ImageView) view.findViewById(R.id.siv_product_small_pic_submit);
                    holder.tv_cart_product_title_submit = (TextView) view.findViewById(R.id.tv_cart_product_title_submit);

                    holder.tv_cart_product_buy_price_value_submit = (TextView) view.findViewById(R.id.tv_cart_product_buy_price_value_submit);

                    holder.tv_cart_product_quantity_value_submit = (TextView) view.findViewById(R.id.tv_cart_product_quantity_value_submit);

                    holder.tv_cart_product_buy_price_sum_value_submit = (TextView) view.findViewById(R.id.tv_cart_product_buy_price_sum_value_submit);

                    holder.tv_cart_product_spec_name_now_buy = (TextView) view.findViewById(R.id.tv_cart_product_spec_name_now_buy);
                    view.setTag(holder);
                }

                // Every product list is read at the same position, so each one must hold at least
                // get_items_count entries.
                String get_thumbnail_url = get_thumbnail_url_List.get(position);
                String get_name = get_name_List.get(position);
                String get_buy_price = get_buy_price_List.get(position);
                String get_quantity = get_quantity_List.get(position);
                String get_subtotal_prefilter_after = get_subtotal_prefilter_after_List.get(position);
                // Spec text is looked up only when a spec list exists, and the literal string null
                // hides the spec line.
                if (specInfoList != null && specInfoList.size() > 0) {
                    String spec_info = specInfoList.get(position);
                    if (spec_info.equals("null")) {
                        holder.tv_cart_product_spec_name_now_buy.setVisibility(View.GONE);
                    } else {
                        holder.tv_cart_product_spec_name_now_buy.setVisibility(View.VISIBLE);
                        holder.tv_cart_product_spec_name_now_buy.setText(spec_info);
                    }
                }

                ImageLoader.getInstance().displayImage(get_thumbnail_url, holder.siv_product_small_pic_submit, GloableParams.optionsIN_SAMPLE);
                holder.tv_cart_product_title_submit.setText(get_name);
                holder.tv_cart_product_buy_price_value_submit.setText(get_buy_price);
                holder.tv_cart_product_quantity_value_submit.setText(get_quantity);
                holder.tv_cart_product_buy_price_sum_value_submit.setText(get_subtotal_prefilter_after);
            } else {
                ViewHolder1 holder1 = null;
                // Gift rows reuse a recycled view only when its root is a LinearLayout.
                if (convertView != null && convertView instanceof LinearLayout) {
                    view = convertView;
                    holder1 = (ViewHolder1) view.getTag();
                } else {
                    holder1 = new ViewHolder1();
                    view = View.inflate(getApplicationContext(), R.layout.item_gift_order_show_submit_order, null);
                    holder1.siv_product_small_pic_gift = (ImageView) view.findViewById(R.id.siv_product_small_pic_gift);
                    holder1.tv_gift_product_name = (TextView) view.findViewById(R.id.tv_gift_product_name);
                    holder1.tv_gift_spec = (TextView) view.findViewById(R.id.tv_gift_spec);
                    holder1.tv_gift_product_num = (TextView) view.findViewById(R.id.tv_gift_product_num);
                    holder1.tv_order_goods_gift = (TextView) view.findViewById(R.id.tv_order_goods_gift);
                    view.setTag(holder1);
                }

                if (showGiftAllList != null && showGiftAllList.size() > 0) {
                    Object object = showGiftAllList.get(position - Integer.parseInt(get_items_count));
                    Class<?> aClass = object.getClass();
                    String simpleName = aClass.getSimpleName();
                    String thumbnail_url = "";
                    String name = "";
                    String quantity = "";
                    String size = "";
                    // The element's simple class name chooses the row kind. GiftOrder is labelled
                    // as an order gift; anything else is cast to GoodsGift and labelled as a goods
                    // gift.
                    if (simpleName.equals("GiftOrder")) {
                        GiftOrder giftOrder = (GiftOrder) showGiftAllList.get(position - Integer.parseInt(get_items_count));
                        thumbnail_url = giftOrder.getThumbnail();
                        name = giftOrder.getName();
                        quantity = giftOrder.getQuantity();
                        size = giftOrder.getSpec_info();
                        ImageLoader.getInstance().displayImage(thumbnail_url, holder1.siv_product_small_pic_gift, GloableParams.optionsIN_SAMPLE);
                        holder1.tv_gift_product_name.setText(name);
                        holder1.tv_gift_spec.setText(size);
                        holder1.tv_gift_product_num.setText("× " + quantity);
                        holder1.tv_order_goods_gift.setText("订单赠品");
                    } else {
                        GoodsGift goodsGift = (GoodsGift) showGiftAllList.get(position - Integer.parseInt(get_items_count));
                        thumbnail_url = goodsGift.getThumbnail();
                        name = goodsGift.getName();
                        quantity = goodsGift.getQuantity();
                        size = goodsGift.getSpec_info();
                        ImageLoader.getInstance().displayImage(thumbnail_url, holder1.siv_product_small_pic_gift, GloableParams.optionsIN_SAMPLE);
                        holder1.tv_gift_product_name.setText(name);
                        holder1.tv_gift_spec.setText(size);
                        holder1.tv_gift_product_num.setText("× " + quantity);
                        holder1.tv_order_goods_gift.setText("商品赠品");
                    }
                }

            }
            return view;
        }
    }

    /**
     * Caches a product row's child views in the row's tag, so a reused row needs no findViewById.
     */
    class ViewHolder {
        private ImageView siv_product_small_pic_submit;
        private TextView tv_cart_product_title_submit;
        private TextView tv_cart_product_buy_price_value_submit;
        private TextView tv_cart_product_quantity_value_submit;
        private TextView tv_cart_product_buy_price_sum_value_submit;
        private TextView tv_cart_product_spec_name_now_buy;
    }

    /**
     * Caches a gift row's child views the same way.
     */
    class ViewHolder1 {
        private ImageView siv_product_small_pic_gift;
        private TextView tv_gift_product_name;
        private TextView tv_gift_spec;
        private TextView tv_gift_product_num;
        private TextView tv_order_goods_gift;
    }
    /**
     * Created at the end of onCreate and attached to the list by message 1.
     */
    private MyAdapter myAdapter;
    /**
     * Mixed list of GiftOrder and GoodsGift elements shown after the products; getView tells them
     * apart by class name.
     */
    private List<Object> showGiftAllList;
    ArrayList<String> multiChoiceID = new ArrayList<String>();
    private List<GoodsGift> giftAllList = new ArrayList<GoodsGift>();

}
