/*
 * Sends a quantity change for one product line in the cart, together with a stock value, and only
 * logs the reply.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎类,用于改变购物车的商品数量,加数量和减数量
 *
 */
public class CartPlusMinusEngineImpl {
	private static final String TAG = "CartPlusMinusEngineImpl";


    /**
     * modifyquantity and stockvalue are sent as given, under a line key of the form
     * goods_{goods_id}_{product_id}, for example goods_12_34; errors are printed, and the caller
     * gets no result or status.
     */
    public void cartPlusMinus(String goodsid, String productid, String modifyquantity, String stockvalue) {

        String url = "http://www.shop.example/wap/cart-update.html";
        String goods_id = goodsid;
        String product_id = productid;
        Map<String, String> paramsType = new HashMap<String, String>();
        paramsType.put("goods_id", goods_id);
        paramsType.put("goods_ident", "goods_" + goods_id + "_" + product_id);
        paramsType.put("modify_quantity[goods_" + goods_id + "_" + product_id
                + "][quantity]", modifyquantity);
        paramsType.put("response_type", "true");
        paramsType.put("obj_type", "goods");
        paramsType.put("stock", stockvalue);
        paramsType.put("is_app", "1");
       InputStream inputStream=null;
		try {
			inputStream=HttpClientUtil.getInputStream(paramsType, url);
			String strResult=HttpClientUtil.getString(inputStream);
			Logger.i(TAG, "购物车的增减: "+strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
