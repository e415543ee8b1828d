/*
 * Runs an order-confirmation screen: it posts the buyer's current choices to a checkout endpoint,
 * shows the returned address, goods, amounts and option lists, and then loads the member's
 * coupons. Changing a delivery, payment or invoice radio, toggling a coupon or picking a new
 * address stores the choice in the activity's selection fields and sends the checkout query again,
 * so the amounts shown come from the server's latest answer. The three inner adapters write into
 * those shared fields and call back into querySureOrder, and the coupon adapter reports through
 * operatorCoupon. submitOrder reads the isSelect flags left on checkOutInfo's lists, signs them
 * together with the session and posts the order.
 */
package com.solveren.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.SureOrderCouponAdapter;
import com.solveren.adapter.SureOrderGoodsAdapter;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.CheckOutInfo;
import com.solveren.bean.Coupon;
import com.solveren.bean.CouponInfo;
import com.solveren.bean.DeliveryChannel;
import com.solveren.bean.InvoiceType;
import com.solveren.bean.PaymentChannel;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.bean.ShippingAddress;
import com.solveren.bean.SubmitInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandle;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ViewHolder;
import com.solveren.widget.FullHeightListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 确认订单
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener,
		SureOrderCouponAdapter.CouponChangedListener
{

	private TitleUtil titleUtil;

	private TextView nameTv, telTv, addressTv;
	private TextView psNameTv, couponTv, payTv, fpTv;
	private FullHeightListView psLl, payLl, fpLl;

	private EditText fpEt, orderMarkEt;

	private LinearLayout psListLl, couponListLl, payListLl, fpListLl, bzLl;

	/**
	 * The four current selections sent with each checkout query; null or empty means the parameter
	 * is left out, so the first query from onCreate carries only session and fastbuy.
	 */
	private String deliveryTypeId;
	private String shippingAddressId;
	private String paymentTypeId;
	private String invoiceType;

	private ListView goodsListView;
	private SureOrderGoodsAdapter orderAdapter;

	/**
	 * Recreated by initDate after every successful checkout response, so each adapter's temp field
	 * starts again at -1.
	 */
	private SureOrderInvoiceTypeAdapter invoiceTypeAdapter;
	private SureOrderDeliveryAdapter deliveryAdapter;
	private SureOrderPaymentAdapter paymentAdapter;

	private ListView couponListView;

	private TextView goodsTotalPriceTv, goodsFeePriceTv, goodsPayPriceTv;

	/**
	 * Last successful checkout response, null until one arrives; initDate renders it,
	 * queryAllCoupons reads its used coupons and submitOrder builds the order from its flags.
	 */
	private CheckOutInfo checkOutInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setBack(this);
		titleUtil.setTitle("确认订单");
		// Views must be bound before the query, because the response handler writes into them.
		initView();
		querySureOrder(shippingAddressId, deliveryTypeId, paymentTypeId,
				invoiceType);
	}

	/**
	 * Rebuilds the whole screen from checkOutInfo after each successful checkout. It takes the
	 * server's chosen delivery and payment ids and marks the matching channels with isSelect,
	 * builds the invoice choices locally, and attaches fresh adapters. Those isSelect flags are
	 * what the radio rows show and what submitOrder later sends.
	 */
	private void initDate()
	{
		if (checkOutInfo != null)
		{
			// An empty address id shows the no-address placeholder instead of the recipient block.
			if (TextUtils.isEmpty(checkOutInfo.shippingAddressId)
					|| checkOutInfo.shippingAddressId == null)
			{
				findViewById(R.id.no_address_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.has_address_ll).setVisibility(View.GONE);
			} else
			{
				findViewById(R.id.no_address_tv).setVisibility(View.GONE);
				findViewById(R.id.has_address_ll).setVisibility(View.VISIBLE);
				if (checkOutInfo.optionalShippingAddress != null)
				{
					nameTv.setText("收件人：" + checkOutInfo.optionalShippingAddress.name);
					telTv.setText("" + checkOutInfo.optionalShippingAddress.mobile);
					addressTv.setText("收货地址："
							+ checkOutInfo.optionalShippingAddress.area + checkOutInfo.optionalShippingAddress.address);
				}
			}

			if (checkOutInfo.optionalDeliveryChannels != null
					&& checkOutInfo.optionalDeliveryChannels.size() > 0)
			{
				// Flags the first channel whose id equals the server's deliveryTypeId and stops;
				// the label shows that channel's name.
				for (int i = 0; i < checkOutInfo.optionalDeliveryChannels.size(); i++)
				{
					if (checkOutInfo.deliveryTypeId.equals(checkOutInfo.optionalDeliveryChannels.get(i).id))
					{
						checkOutInfo.optionalDeliveryChannels.get(i).isSelect = true;
						psNameTv.setText(" " + checkOutInfo.optionalDeliveryChannels.get(i).name);
						break;
					}
				}
			}
			if (checkOutInfo.orderAmount != null)
			{
				goodsTotalPriceTv.setText("商品金额：￥" + checkOutInfo.orderAmount.productAmount);
				goodsFeePriceTv.setText("运费：￥"
						+ checkOutInfo.orderAmount.costFreight);
				goodsPayPriceTv.setText("应付金额：￥"
						+ checkOutInfo.orderAmount.paymentAmount);
			}

			couponTv.setText("未选择");
			// The pay_last_ll block is hidden only when the delivery id is the string "3"; any
			// other id shows it.
			if ("3".equals(checkOutInfo.deliveryTypeId))
			{
				findViewById(R.id.pay_last_ll).setVisibility(View.GONE);
			} else
			{
				findViewById(R.id.pay_last_ll).setVisibility(View.VISIBLE);
			}
			if (checkOutInfo.optionalPaymentChannels != null
					&& checkOutInfo.optionalPaymentChannels.size() > 0)
			{
				// No break here, so every channel whose id matches is flagged and the label ends
				// with the last match's name.
				for (int i = 0; i < checkOutInfo.optionalPaymentChannels.size(); i++)
				{
					if (checkOutInfo.paymentTypeId.equals(checkOutInfo.optionalPaymentChannels.get(i).id))
					{
						checkOutInfo.optionalPaymentChannels.get(i).isSelect = true;
						payTv.setText(" " + checkOutInfo.optionalPaymentChannels.get(i).name);
					}
				}
			}

			// The invoice list is built on the client with two fixed entries, "personal" and
			// "company", and then replaces whatever list the response held. The server's
			// invoiceType string decides which one is flagged; if it matches neither, none is
			// flagged and fpTv keeps its previous text.
			List<InvoiceType> optionalInvoiceTypes = new ArrayList<InvoiceType>();
			InvoiceType personType = new InvoiceType();
			personType.taxType = "personal";
			personType.taxName = "个人";
			if (checkOutInfo.invoiceType.equals(personType.taxType))
			{
				personType.isSelect = true;
			} else
			{
				personType.isSelect = false;
			}

			InvoiceType companyType = new InvoiceType();
			companyType.taxType = "company";
			companyType.taxName = "公司";
			if (checkOutInfo.invoiceType.equals(companyType.taxType))
			{
				companyType.isSelect = true;
			} else
			{
				companyType.isSelect = false;
			}
			optionalInvoiceTypes.add(personType);
			optionalInvoiceTypes.add(companyType);

			checkOutInfo.optionalInvoiceTypes = optionalInvoiceTypes;

			if (checkOutInfo.optionalInvoiceTypes != null
					&& checkOutInfo.optionalInvoiceTypes.size() > 0)
			{
				for (int i = 0; i < checkOutInfo.optionalInvoiceTypes.size(); i++)
				{
					if (checkOutInfo.optionalInvoiceTypes.get(i).isSelect)
					{
						fpTv.setText(" "
								+ checkOutInfo.optionalInvoiceTypes.get(i).taxName);
						break;
					}
				}
			}

			// New adapters are attached on every refresh rather than the old lists being updated,
			// which is why radio state is rebuilt from the isSelect flags.
			orderAdapter = new SureOrderGoodsAdapter(this, checkOutInfo.products);
			goodsListView.setAdapter(orderAdapter);
			orderAdapter.notifyDataSetChanged();

			deliveryAdapter = new SureOrderDeliveryAdapter(this, checkOutInfo.optionalDeliveryChannels);
			psLl.setAdapter(deliveryAdapter);
			deliveryAdapter.notifyDataSetChanged();

			invoiceTypeAdapter = new SureOrderInvoiceTypeAdapter(this, checkOutInfo.optionalInvoiceTypes);
			fpLl.setAdapter(invoiceTypeAdapter);
			invoiceTypeAdapter.notifyDataSetChanged();

			paymentAdapter = new SureOrderPaymentAdapter(this, checkOutInfo.optionalPaymentChannels);
			payLl.setAdapter(paymentAdapter);
			paymentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the checkout query with the given selections. It fills two parallel collections with
	 * the same keys: map, from which the sign value is computed, and params, which is what is
	 * actually posted. A key added to one therefore has to be added to the other with the same
	 * value.
	 */
	private void querySureOrder(String shippingAddressId,
			String deliveryTypeId, String paymentTypeId, String invoiceType)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		if (!TextUtils.isEmpty(shippingAddressId))
		{
			map.put("shippingAddressId", shippingAddressId);
		}
		if (!TextUtils.isEmpty(deliveryTypeId))
		{
			map.put("deliveryTypeId", deliveryTypeId);
		}
		if (!TextUtils.isEmpty(paymentTypeId))
		{
			map.put("paymentTypeId", paymentTypeId);
		}
		if (!TextUtils.isEmpty(invoiceType))
		{
			map.put("invoiceType", invoiceType);
		}

		// fastbuy comes from the launching intent and defaults to false when the extra is absent.
		map.put("fastbuy", this.getIntent().getBooleanExtra("fastbuy", false));

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		if (!TextUtils.isEmpty(shippingAddressId))
		{
			params.put("shippingAddressId", shippingAddressId);
		}
		if (!TextUtils.isEmpty(deliveryTypeId))
		{
			params.put("deliveryTypeId", deliveryTypeId);
		}
		if (!TextUtils.isEmpty(paymentTypeId))
		{
			params.put("paymentTypeId", paymentTypeId);
		}
		if (!TextUtils.isEmpty(invoiceType))
		{
			params.put("invoiceType", invoiceType);
		}
		params.put("fastbuy",
				Boolean.valueOf(this.getIntent().getBooleanExtra("fastbuy", false)));
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_cart/checkout", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<CheckOutInfo>>(this, true, true)
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ReturnObjectInfo<CheckOutInfo> response)
					{
						// Only a response accepted by handleError replaces checkOutInfo; on
						// failure the previous value, possibly null, is kept.
						if (handleError(SureOrderActivity.this, response))
						{
							checkOutInfo = response.info;
							initDate();
						}
						// Coupons are fetched after every checkout response, success or not,
						// because marking applied coupons needs the freshly returned
						// usedCouponsInfo.
						queryAllCoupons();

					}
				});
	}

	/**
	 * Fetches the member's coupon list, keeps the entries whose active field is the string "true",
	 * and marks those already applied to the cart. For example, with three coupons of which two
	 * are active and one matches a used memcCode, the adapter gets two rows, one flagged, and the
	 * label reads "已选择". The label text also controls whether onClick will open the coupon list.
	 */
	private void queryAllCoupons()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_member/coupon_list", params,
				new JsonResponseHandle<ReturnObjectInfo<CouponInfo>>(this)
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ReturnObjectInfo<CouponInfo> response)
					{
						if (handleError(SureOrderActivity.this, response))
						{
							if (response.info != null)
							{
								List<Coupon> items = response.info.items;
								List<Coupon> tempItems = new ArrayList<Coupon>();
								if (items != null && items.size() > 0)
								{
									for (int i = 0; i < items.size(); i++)
									{
										// active is compared as a string, so only the exact text
										// "true" counts.
										if (items.get(i).active.equals("true"))
										{
											tempItems.add(items.get(i));
										}
									}
								}

								if (checkOutInfo != null
										&& checkOutInfo.usedCouponsInfo != null
										&& checkOutInfo.usedCouponsInfo.size() > 0)
								{
									couponTv.setText("已选择");

									for (int j = 0; j < checkOutInfo.usedCouponsInfo.size(); j++)
									{
										for (int k = 0; k < tempItems.size(); k++)
										{
											// Matching is by memcCode; the matched coupon also
											// receives the couponIdent that deleteCoupon later
											// sends.
											if (tempItems.get(k).memcCode.equals(checkOutInfo.usedCouponsInfo.get(j).memcCode))
											{
												tempItems.get(k).isSelect = true;
												tempItems.get(k).couponIdent = checkOutInfo.usedCouponsInfo.get(j).couponIdent;
											}
										}
									}
								} else
								{
									// tempItems is never null here; only its size decides between
									// "未选择" and "无可用券".
									if (tempItems != null && tempItems.size() > 0)
									{
										couponTv.setText("未选择");
									} else
									{
										couponTv.setText("无可用券");
									}
								}

								SureOrderCouponAdapter couponAdapter = new SureOrderCouponAdapter(
										SureOrderActivity.this, tempItems);
								couponAdapter.setCouponChangedListener(SureOrderActivity.this);
								couponListView.setAdapter(couponAdapter);
								couponAdapter.notifyDataSetChanged();
							} else
							{
								couponTv.setText("无可用券");
							}
						} else
						{
							// A failed coupon query shows "无可用券", which also stops onClick from
							// opening the coupon list.
							couponTv.setText("无可用券");
						}

					}
				});
	}

	/**
	 * Binds the views and makes this activity the click listener for the address row, the five
	 * option headers, the pay button and the back button.
	 */
	private void initView()
	{
		nameTv = (TextView) findViewById(R.id.name_tv);
		telTv = (TextView) findViewById(R.id.tel_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);

		psNameTv = (TextView) findViewById(R.id.ps_name_tv);
		psLl = (FullHeightListView) findViewById(R.id.ps_type_listview);

		goodsListView = (ListView) findViewById(R.id.goods_listview);

		goodsTotalPriceTv = (TextView) findViewById(R.id.goods_total_price_tv);
		goodsFeePriceTv = (TextView) findViewById(R.id.goods_fee_price_tv);

		couponTv = (TextView) findViewById(R.id.coupon_name_tv);
		couponListView = (ListView) findViewById(R.id.coupon_type_listview);

		goodsPayPriceTv = (TextView) findViewById(R.id.goods_must_price_tv);

		payTv = (TextView) findViewById(R.id.pay_name_tv);
		payLl = (FullHeightListView) findViewById(R.id.pay_type_listview);

		fpTv = (TextView) findViewById(R.id.fp_name_tv);
		fpLl = (FullHeightListView) findViewById(R.id.fp_type_listview);

		fpEt = (EditText) findViewById(R.id.fp_type_et);
		orderMarkEt = (EditText) findViewById(R.id.bz_type_et);

		psListLl = (LinearLayout) findViewById(R.id.ps_hide_type_list_ll);
		couponListLl = (LinearLayout) findViewById(R.id.coupon_hide_type_list_ll);
		payListLl = (LinearLayout) findViewById(R.id.pay_hide_type_list_ll);
		fpListLl = (LinearLayout) findViewById(R.id.fp_hide_type_list_ll);
		bzLl = (LinearLayout) findViewById(R.id.bz_hide_type_list_ll);

		findViewById(R.id.add_rl).setOnClickListener(this);
		findViewById(R.id.ps_name_tv).setOnClickListener(this);
		findViewById(R.id.coupon_name_tv).setOnClickListener(this);
		findViewById(R.id.pay_name_tv).setOnClickListener(this);
		findViewById(R.id.fp_name_tv).setOnClickListener(this);
		findViewById(R.id.bz_name_tv).setOnClickListener(this);

		findViewById(R.id.pay_btn).setOnClickListener(this);

		findViewById(R.id.rl_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Each option header toggles its hidden list between GONE and VISIBLE; the address row
		// opens the address manager and the pay button submits.
		switch (v.getId())
		{
			case R.id.add_rl:
				Intent adrIntent = new Intent(this, AddressManageActivity.class);
				adrIntent.putExtra("fromActivity", "SureOrderActivity");
				// The result handler checks for result code 100 and an address extra; it does not
				// check this request code.
				startActivityForResult(adrIntent, 100);
				break;
			case R.id.ps_name_tv:
				if (psListLl.getVisibility() == View.GONE)
				{
					psListLl.setVisibility(View.VISIBLE);
				} else
				{
					psListLl.setVisibility(View.GONE);
				}
				break;
			case R.id.coupon_name_tv:
				// Relies on the label text set by queryAllCoupons; while it reads "无可用券" the
				// coupon list cannot be opened.
				if (couponTv.getText().toString().equals("无可用券"))
				{
					return;
				} else
				{
					if (couponListLl.getVisibility() == View.GONE)
					{
						couponListLl.setVisibility(View.VISIBLE);
					} else
					{
						couponListLl.setVisibility(View.GONE);
					}
				}

				break;
			case R.id.pay_name_tv:
				if (payListLl.getVisibility() == View.GONE)
				{
					payListLl.setVisibility(View.VISIBLE);
				} else
				{
					payListLl.setVisibility(View.GONE);
				}
				break;
			case R.id.fp_name_tv:
				if (fpListLl.getVisibility() == View.GONE)
				{
					fpListLl.setVisibility(View.VISIBLE);
				} else
				{
					fpListLl.setVisibility(View.GONE);
				}
				break;

			case R.id.bz_name_tv:
				if (bzLl.getVisibility() == View.GONE)
				{
					bzLl.setVisibility(View.VISIBLE);
				} else
				{
					bzLl.setVisibility(View.GONE);
				}
				break;
			case R.id.pay_btn:
				submitOrder();
				break;
			default:
				break;
		}
	}

	private void submitOrder()
	{
		// The checkout query has not succeeded yet
		if (checkOutInfo == null)
		{
			// Nothing happens, not even a message, until a checkout response has been stored.
			return;
		}
		// A missing address blocks submission with a prompt.
		if (checkOutInfo.optionalShippingAddress == null)
		{
			ToastUtil.show("请添加收货地址!");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("fastbuy", this.getIntent().getBooleanExtra("fastbuy", false));
		// The address id comes from the server's echoed address, not from the shippingAddressId
		// field.
		map.put("shippingAddressId", checkOutInfo.optionalShippingAddress.id);
		if (checkOutInfo.optionalDeliveryChannels != null
				&& checkOutInfo.optionalDeliveryChannels.size() > 0)
		{
			// Delivery, payment and invoice are taken from the first entry whose isSelect is true
			// in each list; if none is flagged, that key is never put into map.
			for (int i = 0; i < checkOutInfo.optionalDeliveryChannels.size(); i++)
			{
				if (checkOutInfo.optionalDeliveryChannels.get(i).isSelect)
				{
					map.put("deliveryTypeId",
							checkOutInfo.optionalDeliveryChannels.get(i).id);
					break;
				}
			}
		}

		if (checkOutInfo.optionalPaymentChannels != null
				&& checkOutInfo.optionalPaymentChannels.size() > 0)
		{
			for (int i = 0; i < checkOutInfo.optionalPaymentChannels.size(); i++)
			{
				if (checkOutInfo.optionalPaymentChannels.get(i).isSelect)
				{
					map.put("paymentTypeId",
							checkOutInfo.optionalPaymentChannels.get(i).id);
					break;
				}
			}
		}
		// The md5 value from the last checkout response is passed back unchanged.
		map.put("md5", checkOutInfo.md5);
		if (checkOutInfo.optionalInvoiceTypes != null
				&& checkOutInfo.optionalInvoiceTypes.size() > 0)
		{
			for (int i = 0; i < checkOutInfo.optionalInvoiceTypes.size(); i++)
			{
				if (checkOutInfo.optionalInvoiceTypes.get(i).isSelect)
				{
					map.put("taxType",
							checkOutInfo.optionalInvoiceTypes.get(i).taxType);
					break;
				}
			}
		}
		// The free-text company name and order remark are trimmed and always sent, as empty
		// strings when blank.
		map.put("taxCompany", "" + fpEt.getText().toString().trim());
		map.put("orderRemark", "" + orderMarkEt.getText().toString().trim());

		// The app's version name is sent with an "android_" prefix, so a versionName of 2.1
		// becomes "android_2.1".
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try
		{
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String currVersion = info.versionName;
		map.put("appVersion", "android_"+currVersion);

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		{
			params.put("fastbuy",
					Boolean.valueOf(this.getIntent().getBooleanExtra("fastbuy", false)));
		}

		// Every posted value is read back from map, so the posted params and the signed map stay
		// identical; a key missing from map is read as null.
		params.put("shippingAddressId", map.get("shippingAddressId"));
		params.put("deliveryTypeId", map.get("deliveryTypeId"));
		params.put("paymentTypeId", map.get("paymentTypeId"));
		params.put("md5", map.get("md5"));
		params.put("taxType", map.get("taxType"));
		params.put("taxCompany", map.get("taxCompany"));
		params.put("orderRemark", map.get("orderRemark"));
		params.put("appVersion", map.get("appVersion"));

		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_order/create", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<SubmitInfo>>(
						this, true, true)
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ReturnObjectInfo<SubmitInfo> response)
					{
						// A response without info shows its message. Otherwise a broadcast with
						// action "com.solveren.fragment.CartFrgment" and cartNum 0 goes out, the
						// submitted-order screen opens with the orderId, and this screen closes.
						if (response.info == null)
						{
							ToastUtil.show(response.msg + "");
						} else
						{
							SubmitInfo submitInfo = response.info;
							Intent mIntent = new Intent(
									"com.solveren.fragment.CartFrgment");
							mIntent.putExtra("cartNum", 0);
							sendBroadcast(mIntent);
							if (submitInfo != null)
							{
								Intent intent = new Intent(
										SureOrderActivity.this,
										SubmitOrderActivity.class);
								intent.putExtra("orderId", submitInfo.orderId);
								startActivity(intent);
								finish();
							} else
							{
								ToastUtil.show(response.msg + "");
							}
						}
					}
				});
	}

	/**
	 * An address picked in the address manager comes back with result code 100 as a serializable
	 * "address" extra. The other three selections are cleared, so the new query sends only the new
	 * address id, session and fastbuy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent datas)
	{
		super.onActivityResult(requestCode, resultCode, datas);
		if (resultCode == 100 && datas != null)
		{
			ShippingAddress address = (ShippingAddress) datas.getSerializableExtra("address");
			shippingAddressId = address.id;
			deliveryTypeId = "";
			paymentTypeId = "";
			invoiceType = "";
			querySureOrder(shippingAddressId, deliveryTypeId, paymentTypeId, invoiceType);
		}
	}

	// 配送方式
	public class SureOrderDeliveryAdapter extends BaseAdapter
	{
		/**
		 * Backs the delivery radio list. Checking a row stores its id in deliveryTypeId, updates
		 * psNameTv and sends the checkout query again.
		 */
		private Context context;
		private List<DeliveryChannel> list;

		public SureOrderDeliveryAdapter(Context context,
				List<DeliveryChannel> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * View id of the row last checked through this adapter, or -1 before any check; the
		 * previous row is unchecked through this id.
		 */
		private int temp = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listener is bound to its own channel.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_radiobtn, null);
			RadioButton layout = (RadioButton) ViewHolder.get(convertView, R.id.radioButton);
			TextView lineTv = (TextView) ViewHolder.get(convertView, R.id.line_tv);
			lineTv.setVisibility(View.GONE);
			layout.setChecked(list.get(position).isSelect);
			layout.setText(list.get(position).name);
			// The offset 10 keeps these ids apart from the payment rows' ids (0 upward) and the
			// invoice rows' (10000 upward), because the previous row is later looked up with the
			// activity-wide findViewById; position 2 gets id 12.
			layout.setId(10 + position);
			final DeliveryChannel deliveryChannel = list.get(position);
			layout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					// Only checking acts; unchecking the previous row fires this listener with
					// false and is ignored, so one click sends one query.
					if (isChecked)
					{
						psNameTv.setText(deliveryChannel.name + "");
						deliveryTypeId = deliveryChannel.id;
						if (temp != -1)
						{
							((RadioButton) SureOrderActivity.this.findViewById(temp)).setChecked(false);
						}
						temp = buttonView.getId();
						// Once this query succeeds, initDate replaces this adapter, and the new
						// rows take their checked state from the server's echoed delivery id.
						querySureOrder(shippingAddressId, deliveryTypeId, paymentTypeId, invoiceType);
					}
				}
			});
			return convertView;
		}
	}

	// 支付方式
	public class SureOrderPaymentAdapter extends BaseAdapter
	{
		/**
		 * Backs the payment radio list in the same way as the delivery list, writing paymentTypeId
		 * and payTv.
		 */
		private Context context;
		private List<PaymentChannel> list;

		public SureOrderPaymentAdapter(Context context,
				List<PaymentChannel> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * View id of the last checked payment row, -1 before any check.
		 */
		private int temp = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_radiobtn, null);
			RadioButton layout = (RadioButton) ViewHolder.get(convertView, R.id.radioButton);
			TextView lineTv = (TextView) ViewHolder.get(convertView, R.id.line_tv);
			lineTv.setVisibility(View.GONE);
			layout.setChecked(list.get(position).isSelect);
			layout.setText(list.get(position).name);
			// Payment rows use the bare position as their id, so the first row is 0, the second 1,
			// and so on.
			layout.setId(position);
			final PaymentChannel paymentChannel = list.get(position);
			layout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						paymentTypeId = paymentChannel.id;
						payTv.setText(paymentChannel.name + "");
						if (temp != -1)
						{
							((RadioButton) SureOrderActivity.this.findViewById(temp)).setChecked(false);
						}
						temp = buttonView.getId();
						querySureOrder(shippingAddressId, deliveryTypeId, paymentTypeId, invoiceType);
					}
				}
			});
			return convertView;
		}
	}

	// 发票类型
	public class SureOrderInvoiceTypeAdapter extends BaseAdapter
	{
		/**
		 * Backs the two locally built invoice choices; checking one stores its taxType in
		 * invoiceType and sends the checkout query again.
		 */
		private Context context;
		private List<InvoiceType> list;

		public SureOrderInvoiceTypeAdapter(Context context,
				List<InvoiceType> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * View id of the last checked invoice row, -1 before any check.
		 */
		private int temp = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_radiobtn, null);
			RadioButton layout = (RadioButton) ViewHolder.get(convertView, R.id.radioButton);
			TextView lineTv = (TextView) ViewHolder.get(convertView, R.id.line_tv);
			lineTv.setVisibility(View.GONE);
			layout.setChecked(list.get(position).isSelect);
			layout.setText(list.get(position).taxName + "");
			// The offset 10000 keeps invoice row ids apart from the delivery and payment rows;
			// position 1 gets 10001.
			layout.setId(10000 + position);
			final InvoiceType invoiceTypeInfo = list.get(position);
			layout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						fpTv.setText(invoiceTypeInfo.taxName + "");
						// invoiceType receives "personal" or "company", the taxType values that
						// initDate matches against the server's answer.
						invoiceType = invoiceTypeInfo.taxType;
						if (temp != -1)
						{
							((RadioButton) SureOrderActivity.this.findViewById(temp)).setChecked(false);
						}
						temp = buttonView.getId();
						querySureOrder(shippingAddressId, deliveryTypeId, paymentTypeId, invoiceType);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Callback from the coupon adapter, routed by the coupon's isSelect flag as it stands when
	 * called: true applies the coupon by memcCode, false removes it by couponIdent.
	 */
	@Override
	public void operatorCoupon(Coupon coupon)
	{
		if (coupon.isSelect)
		{
			addCoupon(coupon);
		} else
		{
			deleteCoupon(coupon);
		}

	}

	/**
	 * Applies a coupon to the cart. Unlike the checkout query, the flag key here is isFastbuy, in
	 * both the signed map and the posted params.
	 */
	private void addCoupon(final Coupon coupon)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("coupon", coupon.memcCode);
		map.put("isFastbuy", this.getIntent().getBooleanExtra("fastbuy", false));

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("coupon", coupon.memcCode);
		params.put("isFastbuy",
				Boolean.valueOf(this.getIntent().getBooleanExtra("fastbuy", false)));
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_cart/add_coupon", params,
				new JsonResponseHandle<BaseReturnInfo>(this)
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseReturnInfo response)
					{
						// The checkout is queried again whatever the result, so amounts and coupon
						// flags are refreshed; a result other than "success" additionally shows
						// the server's message.
						querySureOrder(shippingAddressId, deliveryTypeId,
								paymentTypeId, invoiceType);
						if (response != null && !response.result.equals("success"))
						{
							ToastUtil.show(response.msg + "");
						}
					}
				});
	}

	/**
	 * Removes a coupon using the couponIdent copied from usedCouponsInfo in queryAllCoupons, so
	 * only coupons marked there carry one. It shows a dialog while the request runs, which
	 * addCoupon does not.
	 */
	private void deleteCoupon(final Coupon coupon)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("couponIdent", coupon.couponIdent);
		map.put("isFastbuy", this.getIntent().getBooleanExtra("fastbuy", false));

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("couponIdent", coupon.couponIdent);
		params.put("isFastbuy",
				Boolean.valueOf(this.getIntent().getBooleanExtra("fastbuy", false)));
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/openapi/emc_4112_cart/remove_coupon", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true, true)
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseReturnInfo response)
					{
						// As with adding, the checkout is refreshed before any failure message is
						// shown.
						querySureOrder(shippingAddressId, deliveryTypeId,
								paymentTypeId, invoiceType);
						if (response != null && !response.result.equals("success"))
						{
							ToastUtil.show(response.msg + "");
						}
					}
				});
	}
}
