/*
 * Loads the fast-buy checkout page and turns its JSON reply into the data an order screen needs:
 * the status, the cart hash that the total and order-create requests in this package take as
 * md5_cart_info, two coupon lists, gifts, product details and prices. cartCheckOut must run before
 * the getters return anything useful. All parsing sits in one try block, so the first missing or
 * mistyped field stops every later step and leaves those fields as they were. The coupon, gift and
 * price lists are appended to and never cleared, so repeated calls on one instance add to what
 * earlier calls stored.
 */
package com.solveren.engine.impl;


import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.JsonObjectToJsonArray;
import com.lannevex.utils.Logger;
import com.solveren.bean.Coupon;
import com.solveren.bean.GiftOrder;
import com.solveren.bean.GoodsGift;
import com.solveren.bean.NowBuyProductDetails;
import com.solveren.bean.Price;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 立即购买-->确认下单
 */
public class NowBuyCheckOutEngineImpl {

	private static final String TAG = "NowBuyCheckOutEngineImpl";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	
	/**
	 * 立即购买-->确认下单返回的json数据
	 */
	private String strResult = "";
	/**
	 * status stays null until a reply is parsed, unlike the other string fields, which start
	 * empty.
	 */
	private String status;
	private String md5_cart_info = "";
	private String url = "";
	
	/**
	 * 优惠券的集合
	 */
	private List<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * coupon holds the coupons under aCart.object.coupon, with their "used" flag as the checked
	 * state; coupons (above) holds those built from data.coupon_lists.
	 */
	private List<Coupon> coupon = new ArrayList<Coupon>();
	
	/**
	 * Holds both GiftOrder and GoodsGift objects, so readers must check the type of each element.
	 */
	private List<Object> now_buy_gift_all = new ArrayList<Object>();
	
	private List<NowBuyProductDetails> products_details_list = new ArrayList<NowBuyProductDetails>();
	
	/**
	 * Holds the last Price parsed; each one is also appended to price_list.
	 */
	private Price price = new Price();
	private List<Price> price_list = new ArrayList<Price>();

	public void cartCheckOut() {
		/**
		 * 立即购买-->确认下单
		 */
		url = "http://www.shop.example/wap/cart-checkout-true.html";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1"); // 此字段为固定的
		
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
			
			// 把返回的结果写入到日志
			Logger.d(TAG, "url是: " + url);
			Logger.d(TAG, "参数是: " + params);
			Logger.d(TAG, "返回结果是: " + strResult);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			// optString returns an empty string instead of throwing when status is absent, so
			// parsing goes on without it.
			status = jsonObject.optString("status");
			JSONObject data_json = jsonObject.getJSONObject("data");
			
			Logger.i(TAG, "NowBuyCheckOutEngineImpl的data的值是" + data_json.toString());
			
			/**
			 * 解析出优惠券
			 */
			JSONObject aCart_json = data_json.getJSONObject("aCart");
			JSONObject object_json = aCart_json.getJSONObject("object");// 解析出优惠券
			JSONArray couponJsonArray = object_json.getJSONArray("coupon");
			int size = couponJsonArray.length();
			
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = couponJsonArray.getJSONObject(i);
				String memc_code = jsonObj.getString("coupon");
				String cpns_name = jsonObj.getString("name");
				// getBoolean throws if "used" is missing or not a boolean, which aborts the rest
				// of the parsing.
				boolean isChecked = jsonObj.getBoolean("used");
				Coupon c = new Coupon(memc_code, cpns_name);
				c.setChecked(isChecked);
				coupon.add(c);
			}
			
			// isNull is true both when the key is absent and when it holds JSON null, so only a
			// present, non-null gift is parsed.
			boolean gift_boolean = object_json.isNull("gift");
			Logger.i(TAG, "gift_boolean值是: " + gift_boolean);
			
			List<GiftOrder> gift_order_list = new ArrayList<GiftOrder>();
			List<GoodsGift> goods_gift_list = new ArrayList<GoodsGift>();
			
			/**
			 * 解析立即购买的礼品信息
			 */
			if (gift_boolean == false) {
				String gift_str = object_json.getString("gift");
				// An empty gift arrives as an array; comparing its string form to "[]" skips that
				// case before getJSONObject, which would throw on an array.
				if (!gift_str.equals("[]")) {
					JSONObject gift_json = object_json.getJSONObject("gift");// 解析立即购买的礼品信息
					// "order" may be an array or a keyed object: an array is handed to fastjson
					// directly, while an object is first passed through JsonObjectToJsonArray so
					// it can be parsed as a list.
					if (gift_json.optJSONArray("order") != null) {
						String order_str = gift_json.getString("order");
						// 把json数据转换成java对象
						gift_order_list = com.alibaba.fastjson.JSONArray.parseArray(order_str, GiftOrder.class);
					} else {
						JSONObject order_json_obj = gift_json.getJSONObject("order");
						/**
						 * 把解析出来的JSONObject对象order_json_obj转换成JsonArray
						 */
						JsonObjectToJsonArray jsonObjectToJsonArray = new JsonObjectToJsonArray();
						gift_order_list = com.alibaba.fastjson.JSONArray.parseArray(jsonObjectToJsonArray.jsonObjectToJsonArray(order_json_obj).toString(), GiftOrder.class);
					}
				}
			}
			
			/**
			 * 解析出商品的礼品
			 */
			JSONArray opt_goods_json_array = object_json.optJSONArray("goods");
			Logger.i(TAG, "");
			if (opt_goods_json_array != null) {
				JSONArray goods_json_array = object_json.getJSONArray("goods");
				for (int i = 0; i < goods_json_array.length(); i++) {
					JSONObject junit_json = goods_json_array.getJSONObject(i);
					JSONObject obj_items_json_obj = junit_json.getJSONObject("obj_items");
					String products_str = obj_items_json_obj.getString("products");
					/**
					 * 把字符串products_str转换成java对象products_details_list
					 */
					products_details_list = com.alibaba.fastjson.JSONArray.parseArray(products_str, NowBuyProductDetails.class);
					
					JSONArray products_json_array = obj_items_json_obj.getJSONArray("products");
					// Unlike the details list, prices from every goods entry pile up in
					// price_list, ordered by goods entry, then product; each "price" value is JSON
					// text that fastjson maps to a Price.
					for (int j = 0; j < products_json_array.length(); j++) {
						String price_str = products_json_array.getJSONObject(j).getString("price");
						price = com.alibaba.fastjson.JSONArray.parseObject(price_str, Price.class);
						price_list.add(price);
					}
					
					// Uses the same array-or-object handling as the order gifts; goods_gift_list
					// is replaced per entry, so only the last goods entry's gifts outlast the
					// loop.
					if (junit_json.isNull("gift") == false) {
						if (goods_json_array.getJSONObject(i).optJSONArray("gift") != null) {
							String gift_str = goods_json_array.getJSONObject(i).getString("gift");
							goods_gift_list = com.alibaba.fastjson.JSONArray.parseArray(gift_str, GoodsGift.class);
						} else {
							JSONObject gift_json_obj = goods_json_array.getJSONObject(i).getJSONObject("gift");
							/**
							 * 把解析出来的JSONObject对象gift_json_obj转换成JsonArray
							 */
							JsonObjectToJsonArray jsonObjectToJsonArray = new JsonObjectToJsonArray();
							goods_gift_list = com.alibaba.fastjson.JSONArray.parseArray(jsonObjectToJsonArray.jsonObjectToJsonArray(gift_json_obj).toString(), GoodsGift.class);
						}
					}
				}
			}
			
			// Order gifts are added before goods gifts, so now_buy_gift_all lists GiftOrder items
			// first; the null checks cover a parse that yields no list.
			if (gift_order_list != null && gift_order_list.size() > 0) {
				for (int i = 0; i < gift_order_list.size(); i++) {
					now_buy_gift_all.add(gift_order_list.get(i));
				}
			}
			
			if (goods_gift_list != null && goods_gift_list.size() > 0) {
				for (int i = 0; i < goods_gift_list.size(); i++) {
					now_buy_gift_all.add(goods_gift_list.get(i));
				}
			}
			
			/**
			 * 获取md5_cart_info的值
			 */
			md5_cart_info = data_json.getString("md5_cart_info");
			
			// coupon_lists may come as a keyed object or as an array; both shapes build a Coupon
			// from memc_code and coupons_info.cpns_name, and the object's keys themselves are not
			// used.
			Object coupon_lists = data_json.get("coupon_lists");
			if (coupon_lists != null && coupon_lists instanceof JSONObject) {
				@SuppressWarnings("unchecked")
				JSONObject co = (JSONObject) coupon_lists;
				Iterator<String> keys = co.keys();
				while (keys.hasNext()) {
					JSONObject jsonObject2 = co.getJSONObject(keys.next());
					String memc_code = jsonObject2.getString("memc_code");
					JSONObject coupons_info = jsonObject2.getJSONObject("coupons_info");
					String cpns_name = coupons_info.getString("cpns_name");
					Coupon coupon = new Coupon(memc_code, cpns_name);
					coupons.add(coupon);
				}
			} else if (coupon_lists != null && coupon_lists instanceof JSONArray) {
				JSONArray co = (JSONArray) coupon_lists;
				int length = co.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = co.getJSONObject(i);
					String memc_code = jsonObject2.getString("memc_code");
					JSONObject coupons_info = jsonObject2.getJSONObject("coupons_info");
					String cpns_name = coupons_info.getString("cpns_name");
					Coupon coupon = new Coupon(memc_code, cpns_name);
					coupons.add(coupon);
				}
			}
			Logger.d(TAG, coupon_lists.toString());
			Logger.i(TAG, "立即购买-->md5_cart_info是: " + md5_cart_info);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回请求状态
	 * @return status(状态)
	 */
	public String getStatus() {
		
		return status;
	}
	
	/**
	 * 返回优惠券的集合
	 * @return coupons(优惠券集合)
	 */
	public List<Coupon> getCoupons() {
		
		return coupons;
	}
	
	/**
	 * Replaces the list reference, so later cartCheckOut calls append to the list passed in here.
	 */
	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}
	
	/**
	 * 获取md5的值
	 * @return md5_cart_info
	 */
	public String getMd5() {
		
		return md5_cart_info;
	}
	
	public List<Object> getNowBuyGiftAll() {
		
		return now_buy_gift_all;
	}
	
	public List<NowBuyProductDetails> getProductsDetailsList() {
		
		return products_details_list;
	}
	
	public List<Price> getPriceList() {
		
		return price_list;
	}
	
	public List<Coupon> getCoupon() {
		
		return coupon;
	}
	
}
