/*
 * Fetches the delivery options for an area and stores each option's id, cash-on-delivery flag,
 * name and cost in four lists aligned by index. cartDeliveryChange must run before the getters.
 * Any request or parse error leaves all four lists empty, never null or partly filled.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;

/**
 * 获取所选地区可用的配送方式
 *
 */
public class CartDeliveryChange {
    private static final String TAG = "CartDeliveryChange";
    private HttpPost httpRequest;
    private HttpResponse httpResponse;
    private Header firstHeader;
    private String url = "";
    private String strResult = "";
    /**
     * These hold only the last parsed option; the lists below carry the result.
     */
    private String id = "";
    private String has_cod = "";
    private String dt_name = "";
    private String money = "";
    private List<String> id_List = new ArrayList<String>();
    private List<String> has_cod_List = new ArrayList<String>();
    private List<String> dt_name_List = new ArrayList<String>();
    private List<String> money_List = new ArrayList<String>();

    /**
     * zip is sent unchanged as the area parameter.
     */
    public void cartDeliveryChange(String zip) {

        url = "http://www.shop.example/wap/cart-delivery_change_app.html";
        Map<String, String> paramsType = new HashMap<String, String>();

        paramsType.put("is_app", "1");
        paramsType.put("area", zip);
        InputStream inputStream = null;
        try {
            inputStream = HttpClientUtil.getInputStream(paramsType, url);
            strResult = HttpClientUtil.getString(inputStream);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Resetting to "" makes the parse below throw and empty the lists instead of reusing
            // an earlier reply.
            strResult = "";
        }

        //解析json
        try {
            JSONArray jsonArray = new JSONArray(strResult);

            // New instances each call, so lists a caller took earlier keep the old options.
            id_List = new ArrayList<String>();
            has_cod_List = new ArrayList<String>();
            dt_name_List = new ArrayList<String>();
            money_List = new ArrayList<String>();
            // One element per option in each list, for example two options give four lists of size
            // 2 where index 1 describes the second option.
            for (int i = 0; i < jsonArray.length(); i++) {
                id = jsonArray.getJSONObject(i).getString("id");
                has_cod = jsonArray.getJSONObject(i).getString("has_cod");
                dt_name = jsonArray.getJSONObject(i).getString("dt_name");
                money = jsonArray.getJSONObject(i).getString("money");
                id_List.add(id);
                has_cod_List.add(has_cod);
                dt_name_List.add(dt_name);
                money_List.add(money);
                Logger.i(TAG, "\ufffd\u02f7\ufffd\ufffd\ufffdmoney: " + money);
                Logger.i(TAG, "dt_name\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: " + dt_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A key missing in any option discards the options already read, so a failure yields
            // empty lists rather than a partial result.
            id_List = new ArrayList<String>();
            has_cod_List = new ArrayList<String>();
            dt_name_List = new ArrayList<String>();
            money_List = new ArrayList<String>();
        }

    }

    public List<String> getIdList() {
        return id_List;
    }

    public List<String> getHasCodList() {
        return has_cod_List;
    }

    public List<String> getDtNameList() {
        return dt_name_List;
    }

    public List<String> getMoneyList() {
        return money_List;
    }
}
