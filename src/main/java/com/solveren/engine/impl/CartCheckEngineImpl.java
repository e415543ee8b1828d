/*
 * Fetches the cart from the server with one request and flattens the JSON reply into per-product
 * string lists plus one combined gift list, which callers read through the getters after cartCheck
 * returns. cartCheck must run first: until a parse gets far enough, the product lists are null,
 * while spec_info_list and show_gift_all_list are empty. Each call builds new instances of the
 * product lists but clears spec_info_list, show_gift_all_list and goods_gift_list_all in place, so
 * references taken earlier to those three change as well. Fetch and parse errors are caught and
 * printed, and the lists keep whatever was filled before the error.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.JsonObjectToJsonArray;
import com.lannevex.utils.Logger;
import com.solveren.bean.GiftOrder;
import com.solveren.bean.GoodsGift;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 引擎类,用于将购物车的相关信息进行存储
 */
public class CartCheckEngineImpl {
    private static final String TAG = "CartCheckEngineImpl";
    /**
     * Raw response text; it starts as "" so isInvokSuccess is false before any call, and a failed
     * fetch does not reset it.
     */
    private String strResult = "";
    private HttpPost httpPostReq;
    private HttpResponse httpResponse;
    private String url = "";
    private String cart_number = "";
    private String items_count = "";
    /**
     * Cart-wide total taken from data.subtotal_prefilter_after; it stays null until a parse
     * reaches that key.
     */
    private String subtotal_prefilter_after_all;
    /**
     * The product-level lists (name, price, buy price, thumbnail, product id, goods id, spec info)
     * get one element per product inside a goods entry, so the same index in each describes the
     * same product.
     */
    private List<String> name_List;
    private List<String> price_List;
    private List<String> buy_price_List;
    /**
     * Quantity, store and subtotal lists get one element per goods entry, so they line up with the
     * product-level lists only while every entry holds exactly one product.
     */
    private List<String> quantity_List;
    private List<String> subtotal_prefilter_after_List;
    private List<String> thumbnail_url_List;
    private List<String> product_id_List;
    private List<String> goods_id_List;
    private List<String> store_List;
    private List<String> spec_info_list = new ArrayList<String>();

    private List<GoodsGift> gift_all_list;
    private List<GoodsGift> gift_list;
    /**
     * Gifts of the goods entry being parsed; it is overwritten for each entry that has a gift
     * node.
     */
    private List<GoodsGift> goods_gift_list;
    //要显示的所有赠品（订单赠品和商品赠品）
    private List<Object> show_gift_all_list = new ArrayList<Object>();
    /**
     * Gifts gathered from every goods entry, held until they are merged into show_gift_all_list.
     */
    private List<GoodsGift> goods_gift_list_all = new ArrayList<GoodsGift>();

    public void cartCheck() {
        url = "http://www.shop.example/wap/cart.html";
        Map<String, String> paramsType = new HashMap<String, String>();
        paramsType.put("is_app", "1");
        InputStream inputStream = null;
        try {
            // A fetch error is only printed; parsing still runs on strResult, which then still
            // holds the previous call's text, or "" on a first call, where the JSONObject
            // constructor throws.
            inputStream = HttpClientUtil.getInputStream(paramsType, url);
            strResult = HttpClientUtil.getString(inputStream);
            Logger.i(TAG, "查看购物车的: " + strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //解析json
        try {

            // Every getX call below throws when its key is missing, which jumps to the outer catch
            // and leaves the lists partly filled.
            JSONObject jsonObject = new JSONObject(strResult);

            JSONObject data_json = jsonObject.getJSONObject("data");

            // Kept as text; get_cart_number converts it on demand.
            items_count = data_json.getString("items_count");
            subtotal_prefilter_after_all = data_json.getString("subtotal_prefilter_after");
            Logger.i(TAG, "items_coun值是: " + items_count);

            JSONObject data_object_Json = data_json.getJSONObject("object");


            // New lists are made only here, so a failure above (for example a missing data node)
            // leaves the previous call's lists in place.
            name_List = new ArrayList<String>();
            price_List = new ArrayList<String>();
            buy_price_List = new ArrayList<String>();
            quantity_List = new ArrayList<String>();
            subtotal_prefilter_after_List = new ArrayList<String>();
            thumbnail_url_List = new ArrayList<String>();
            product_id_List = new ArrayList<String>();
            goods_id_List = new ArrayList<String>();
            store_List = new ArrayList<String>();
            gift_all_list = new ArrayList<GoodsGift>();
            spec_info_list.clear();
            show_gift_all_list.clear();
            goods_gift_list_all.clear();

            List<GiftOrder> order_gift_array = new ArrayList<GiftOrder>();
            // A gift node whose text is "[]" is skipped; any other value is read as an object
            // whose order member may be an array or an object.
            String gift_str = data_object_Json.getString("gift");
            if (!("[]".equals(gift_str))) {
                JSONObject gift_json = data_object_Json.getJSONObject("gift");
                // optJSONArray returns null when order is an object, which picks the conversion
                // branch below.
                JSONArray opt_order_json_array = gift_json.optJSONArray("order");
                Logger.i(TAG, "opt_order_json_array值是: " + opt_order_json_array);
                if (opt_order_json_array != null) {
                    String order_str = gift_json.getString("order");
                    // fastjson turns the array text into GiftOrder beans.
                    order_gift_array = com.alibaba.fastjson.JSONArray.parseArray(order_str, GiftOrder.class);
                    Logger.i(TAG, "opt_order_json_array != null是: " + order_gift_array);
                } else {
                    // The object form goes through JsonObjectToJsonArray so the same array parse
                    // can be used.
                    JSONObject order_json_obj = gift_json.getJSONObject("order");
                    JsonObjectToJsonArray json_obj_object_json_array = new JsonObjectToJsonArray();
                    JSONArray order_json_array = json_obj_object_json_array.jsonObjectToJsonArray(order_json_obj);
                    order_gift_array = com.alibaba.fastjson.JSONArray.parseArray(order_json_array.toString(), GiftOrder.class);
                    Logger.i(TAG, "opt_order_json_array == null是: " + order_gift_array);

                }


            }

            JSONArray goods_value_json_list = new JSONArray();
            // goods can also be an array or an object; optJSONArray returning null selects the
            // object branch.
            JSONArray goods_json_array = data_object_Json.optJSONArray("goods");
            Logger.i(TAG, "数组: " + goods_json_array);
            //转成JSONArray数组
            if (goods_json_array != null) {
                //如果goods节点不是json数组，是json对象的话，直接解析出来的goods_json_array会为null
                goods_value_json_list = data_object_Json.getJSONArray("goods");
                Logger.i(TAG, "optJSONArray != null\t的值是: " + goods_value_json_list);
                Logger.i(TAG, "store_List.size(): " + store_List.size());
                Logger.i(TAG, "购物车产品的种类数items_count: " + items_count);
                Logger.i(TAG, "购物车产品的总数cart_number: " + cart_number);
            } else {
                //当解析出来JSONArray为null时，从goods节点取东西时，则需要用取JSONObject的方法来取值
                JSONObject goods_json = data_object_Json.getJSONObject("goods");
                //JSONObject转换为JSONArray之后再进行for循环（利用工具类）
                JsonObjectToJsonArray json_array = new JsonObjectToJsonArray();
                JSONArray only_one_array = json_array.jsonObjectToJsonArray(goods_json);
                goods_value_json_list = only_one_array;
                Logger.i(TAG, "optJSONArray == null\t的值是: " + goods_value_json_list);
            }
            Logger.i(TAG, "goods_value_json_list的值是: " + goods_value_json_list);

            // One pass per goods entry; quantity, store and subtotal are read at entry level
            // before the products loop.
            for (int i = 0; i < goods_value_json_list.length(); i++) {
                //先从goods节点取出来的
                String quantity = goods_value_json_list.getJSONObject(i).getString("quantity");
                quantity_List.add(quantity);

                //获取产品的状态值，判断商品是否是有货
                String store = goods_value_json_list.getJSONObject(i).getJSONObject("store").getString("store");
                Logger.i(TAG, "获取到的store: " + store);
                store_List.add(store);

                String subtotal_prefilter_after = goods_value_json_list.getJSONObject(i).getString("subtotal_prefilter_after");
                subtotal_prefilter_after_List.add(subtotal_prefilter_after);

                // Read but not stored; because getString is used, a missing key still aborts the
                // whole parse.
                String discount_amount_prefilter = goods_value_json_list.getJSONObject(i).getString("discount_amount_prefilter");

                JSONObject obj_itemsJsonObject = goods_value_json_list.getJSONObject(i).getJSONObject("obj_items");
                JSONArray productsJsonArray = obj_itemsJsonObject.getJSONArray("products");
                // One pass per product in obj_items.products; a goods entry with two products adds
                // two elements to each product-level list.
                for (int j = 0; j < productsJsonArray.length(); j++) {
                    String product_id = productsJsonArray.getJSONObject(j).getString("product_id");
                    Logger.i(TAG, "产品的product_id:　" + product_id);
                    product_id_List.add(product_id);

                    String goods_id = productsJsonArray.getJSONObject(j).getString("goods_id");
                    Logger.i(TAG, "产品的goods_id: " + goods_id);
                    goods_id_List.add(goods_id);

                    String name = productsJsonArray.getJSONObject(j).getString("name");
                    Logger.i(TAG, "产品的名称name: " + name);
                    name_List.add(name);

                    String spec_info = productsJsonArray.getJSONObject(j).getString("spec_info");
                    spec_info_list.add(spec_info);

                    // Both prices sit in a nested price object, so a product without it aborts the
                    // parse.
                    JSONObject priceJsonObject = productsJsonArray.getJSONObject(j).getJSONObject("price");
                    String price = priceJsonObject.getString("price");
                    price_List.add(price);

                    String buy_price = priceJsonObject.getString("buy_price");
                    buy_price_List.add(buy_price);

                    String thumbnail_url = productsJsonArray.getJSONObject(j).getString("thumbnail_url");
                    thumbnail_url_List.add(thumbnail_url);
                    Logger.i(TAG, "获取产品的图片url: " + thumbnail_url);

                    Logger.i(TAG, "产品价格price: " + price);
                    Logger.i(TAG, "产品的购买价格buy_price: " + buy_price);
                }


                //单件赠品处理
                boolean gift_has = goods_value_json_list.getJSONObject(i).isNull("gift");
                Logger.i(TAG, "gift_has值是: " + gift_has);
                if (!gift_has) {
                    // The same array-or-object check as for order gifts, applied to this entry's
                    // gift node.
                    JSONArray opt_gift_good_json_array = goods_value_json_list.getJSONObject(i).optJSONArray("gift");
                    Logger.i(TAG, "opt_gift_good_json_array值是: " + opt_gift_good_json_array);
                    //转成JSONArray数组
                    if (opt_gift_good_json_array != null) {
                        //如果gift节点不是 json数组，是json对象的话，直接解析出来的opt_gift_good_json_array会为null
                        String good_gift_str = goods_value_json_list.getJSONObject(i).getString("gift");
                        goods_gift_list = com.alibaba.fastjson.JSONArray.parseArray(good_gift_str, GoodsGift.class);
                        Logger.i(TAG, "opt_gift_good_json_array != null是: " + goods_gift_list);
                    } else {
                        JSONObject good_gift_json = goods_value_json_list.getJSONObject(i).getJSONObject("gift");
                        JsonObjectToJsonArray json_obj_to_json_array = new JsonObjectToJsonArray();
                        JSONArray good_gift_json_array = json_obj_to_json_array.jsonObjectToJsonArray(good_gift_json);
                        goods_gift_list = com.alibaba.fastjson.JSONArray.parseArray(good_gift_json_array.toString(), GoodsGift.class);
                        Logger.i(TAG, "opt_gift_good_json_array == null是: " + goods_gift_list);

                    }
                    // The entry's gifts are appended so that gifts from all entries accumulate in
                    // goods_gift_list_all.
                    if (goods_gift_list != null && goods_gift_list.size() > 0) {
                        for (int k = 0; k < goods_gift_list.size(); k++) {
                            goods_gift_list_all.add(goods_gift_list.get(k));
                        }
                    }
                }
            }


            Logger.i(TAG, "store_List.size(): " + store_List.size());
            Logger.i(TAG, "购物车产品的种类数items_count: " + items_count);
            Logger.i(TAG, "购物车产品的总数cart_number: " + cart_number);


            // Order gifts go in first and goods gifts after, so the list mixes GiftOrder and
            // GoodsGift objects and readers must check each element's type.
            if (order_gift_array != null && order_gift_array.size() > 0) {
                for (int k = 0; k < order_gift_array.size(); k++) {
                    show_gift_all_list.add(order_gift_array.get(k));
                }
            }
            if (goods_gift_list_all != null && goods_gift_list_all.size() > 0) {
                for (int k = 0; k < goods_gift_list_all.size(); k++) {
                    show_gift_all_list.add(goods_gift_list_all.get(k));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses items_count, for example "3" gives 3; null or "" gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public int get_cart_number() {
        if (items_count != null && !items_count.equals("")) {
            return Integer.parseInt(items_count);
        }
        return 0;
    }

    /**
     * True whenever any response text is held, even if parsing it failed or the text came from an
     * earlier call.
     */
    public boolean isInvokSuccess() {

        return strResult != null && !"".equals(strResult);
    }

    public String get_items_count() {
        return items_count;
    }

    public List<String> get_name_List() {
        return name_List;
    }

    public List<String> get_buy_price_List() {
        return buy_price_List;
    }

    public List<String> get_price_List() {
        return price_List;
    }

    public List<String> get_quantity_List() {
        return quantity_List;
    }

    public List<String> get_subtotal_prefilter_after_List() {
        return subtotal_prefilter_after_List;
    }

    public List<String> get_thumbnail_url_List() {
        return thumbnail_url_List;
    }

    public String get_subtotal_prefilter_after_all() {
        return subtotal_prefilter_after_all;
    }

    public List<String> get_product_id_List() {
        return product_id_List;
    }

    public List<String> get_goods_id_List() {
        return goods_id_List;
    }

    public List<String> get_store_List() {
        return store_List;
    }

    public List<GoodsGift> getGiftAllList() {
        return gift_all_list;
    }

    public List<String> getSpecInfoList() {
        return spec_info_list;
    }

    /**
     * Returns the live list, which the next cartCheck clears and refills.
     */
    public List<Object> getShowGiftAllList() {
        return show_gift_all_list;
    }
}
