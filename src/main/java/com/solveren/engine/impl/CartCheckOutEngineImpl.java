/*
 * Requests the checkout view of the cart and extracts the cart digest, the status field, the
 * coupons attached to the cart with their used flag, and the coupons available to the member.
 * cartCheckOut must run before the getters; it clears both coupon lists in place first, so lists
 * taken earlier are emptied and then refilled. A failed request resets the text, digest and status
 * and returns without parsing, while a parse error leaves whatever was read before it.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.Coupon;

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
 * 帮助获取购物车当中的所有东西
 *
 */
public class CartCheckOutEngineImpl {
    private static final String TAG = "CartCheckOutEngineImpl";
    private HttpPost httpRequest;
    private HttpResponse httpResponse;
    private Header firstHeader;
    private String strResult = "";
    /**
     * Cart digest from data.md5_cart_info; it is "" before any call and after a failed request.
     */
    private String md5_cart_info = "";
    private String url = "";
    /**
     * Coupons available to apply, read from data.coupon_lists.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    /**
     * Coupons already in the cart, read from aCart.object.coupon, each with its used flag.
     */
    private List<Coupon> coupon = new ArrayList<Coupon>();
    /**
     * Null until a response parses; optString gives "" when the key is absent instead of aborting.
     */
    private String status;
    
    public void cartCheckOut() {

        url = "http://www.shop.example/wap/cart-checkout.html";
        Map<String, String> paramsType = new HashMap<String, String>();
        paramsType.put("is_app", "1");
        InputStream inputStream = null;
        // Cleared before the request so a failed call leaves both lists empty instead of stale.
        coupon.clear();
        coupons.clear();
        try {
            inputStream = HttpClientUtil.getInputStream(paramsType, url);
            strResult = HttpClientUtil.getString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            strResult = "";
            md5_cart_info = "";
            status = null;
            return;
        }

        //解析json
        try {
            JSONObject totalJson = new JSONObject(strResult);
            status = totalJson.optString("status");
            JSONObject jsonObject = totalJson.getJSONObject("data");
            md5_cart_info = jsonObject.getString("md5_cart_info");
            Logger.i(TAG, "md5_cart_info值是: " + md5_cart_info);
            JSONObject aCartJson = jsonObject.getJSONObject("aCart");

            JSONObject objecJson=aCartJson.getJSONObject("object");
            
            
            
            //购物车中的优惠券及其是否已使用
            JSONArray couponJsonArray=objecJson.getJSONArray("coupon");
            int couponCount=couponJsonArray.length();
            
            for(int i=0;i<couponCount;i++)
            {
                JSONObject jsonObj = couponJsonArray.getJSONObject(i);
                // Cart coupons carry their code under the key coupon, while coupon_lists entries
                // use memc_code.
                String memc_code = jsonObj.getString("coupon");
                String cpns_name=jsonObj.getString("name");
                 // org.json's getBoolean accepts a boolean or the strings "true"/"false"; any
                 // other value throws and stops the parse.
                 boolean isChecked=	jsonObj.getBoolean("used");
                Coupon c = new Coupon(memc_code, cpns_name);
                c.setChecked(isChecked);
                coupon.add(c);
            	
            }
            //优惠券列表,可能是json对象也可能是json数组
            Object coupon_lists = jsonObject.get("coupon_lists");

            // In the object form the keys are only used to reach each entry, which is read the
            // same way as in the array form.
            if (coupon_lists != null && coupon_lists instanceof JSONObject) {
                JSONObject coupon_listsObj = (JSONObject) coupon_lists;
                Iterator<String> keys = coupon_listsObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject jsonObject2 = coupon_listsObj.getJSONObject(key);
                    String memc_code = jsonObject2.getString("memc_code");
                    JSONObject coupons_info = jsonObject2.getJSONObject("coupons_info");
                    String cpns_name = coupons_info.getString("cpns_name");
                    Coupon coupon = new Coupon(memc_code, cpns_name);
                    coupons.add(coupon);
                }

            } else if (coupon_lists != null && coupon_lists instanceof JSONArray) {
                JSONArray coupon_listsObj = (JSONArray) coupon_lists;
                int length = coupon_listsObj.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject2 = coupon_listsObj.getJSONObject(i);
                    String memc_code = jsonObject2.getString("memc_code");
                    JSONObject coupons_info = jsonObject2.getJSONObject("coupons_info");
                    String cpns_name = coupons_info.getString("cpns_name");
                    Coupon coupon = new Coupon(memc_code, cpns_name);
                    coupons.add(coupon);
                }

            }
            
            Logger.d(TAG,coupon_lists.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<Coupon> getCoupon() {
        return coupon;
    }

    public String getMd5() {
        return md5_cart_info;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Replaces the held list; the next cartCheckOut clears the list passed in here.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
