/*
 * Removes one product line from the cart by posting its goods and product ids; the reply is only
 * logged.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎类,用于删除购物车中的商品
 *
 */
public class CartDeleteEngineImpl {
    private static final String TAG = null;

    /**
     * The line key is goods_{goods_id}_{product_id}, for example ids 12 and 34 give goods_12_34,
     * and it also names the quantity field; errors are printed, and nothing tells the caller
     * whether removal worked.
     */
    public void cartDelete(String goodsid, String productid) {

        String url = "http://www.shop.example/wap/cart-remove.html";
        String goods_id = goodsid;
        String product_id = productid;
        Map<String, String> paramsType = new HashMap<String, String>();
        paramsType.put("goods_id", goods_id);
        paramsType.put("goods_ident", "goods_" + goods_id + "_" + product_id);
        paramsType.put("modify_quantity[goods_" + goods_id + "_" + product_id
                + "][quantity]", "1");
        paramsType.put("response_type", "true");
        paramsType.put("is_app", "1");
        InputStream inputStream = null;
        try {
            inputStream = HttpClientUtil.getInputStream(paramsType, url);
            String strResult = HttpClientUtil.getString(inputStream);
            Logger.i(TAG, "删除商品: " + strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
