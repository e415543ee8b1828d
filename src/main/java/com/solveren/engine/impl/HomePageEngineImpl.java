/*
 * Fetches the shop's home-page JSON once, when the object is constructed, and keeps the raw text
 * in strResult. Each of the four getters parses that text again to build one section of the page.
 * Slides and buy banners come from keyed objects under "slide" and "banner", the category tiles
 * come from five fixed keys under "five", and the goods rows come from "pm", "new" and "hot".
 * Every list except the category tiles is put in ascending numeric-id order by the same bubble
 * sort. Results build up in instance fields, so calling a getter again appends its entries a
 * second time to the list it returns.
 */
package com.solveren.engine.impl;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.NumUtils;
import com.solveren.bean.BuyBanner;
import com.solveren.bean.CatRec;
import com.solveren.bean.Goods;
import com.solveren.bean.Slide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageEngineImpl {

    private static final String TAG = "HomePageEngineImpl";
    /**
     * Set by getHomeSearch to the home-page endpoint before each request.
     */
    private String url = "";
    private List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    /**
     * Raw response body from getHomeSearch. Every getter parses it again, so replacing it through
     * setStrResult changes what later getter calls read.
     */
    private String strResult = "";
    private String data = "";
    private HttpPost httpRequest;
    private HttpResponse httpResponse;
    /**
     * The result lists live in fields and are never cleared, so each getter call adds to whatever
     * earlier calls stored.
     */
    private List<Slide> mainSlides = new ArrayList<Slide>();
    private List<CatRec> catRes = new ArrayList<CatRec>();
    private List<BuyBanner> buyBanners = new ArrayList<BuyBanner>();
    /**
     * Holds one inner list per section, in the order pm, new, hot, each filled by
     * getIndexTabGoods.
     */
    private List<List<Goods>> goodsRows = new ArrayList<List<Goods>>();
    /**
     * Scratch holders: after each key-collecting loop they hold only the last key read.
     */
    private String product_id_goods,product_id_new,product_id_hot;

    public HomePageEngineImpl() {
        // The request runs here, so construction waits for the home-page response before the
        // getters have anything to parse.
        getHomeSearch();
    }

    public String getStrResult() {
        return strResult;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    /**
     * Posts the fixed home-page parameters and stores the body in strResult as well as returning
     * it. The getters read only the stored copy, so calling this again replaces what they parse
     * next.
     */
    public String getHomeSearch() {

        url = "http://www.shopapp.example/wap/index.php?app=wap&ctl=default&act=index";
        // The same app, ctl and act values also appear in the URL query; the map adds is_app and
        // client on top of them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_app", "1");
        params.put("ctl", "default");
        params.put("act", "index");
        params.put("app", "wap");
        params.put("client", "android");
        InputStream is = HttpClientUtil.getInputStream(params, url);
        // The getters treat a null body and an empty body alike, as no data.
        strResult = HttpClientUtil.getString(is);
        return strResult;

    }

    /**
     * Builds a Slide from each entry of the "slide" object, then sorts the slides by id.
     */
    public List<Slide> getMainSlides() {
        // With no stored body the method falls through and returns the list as it stands, which is
        // empty unless an earlier call filled it.
        if (strResult == null || strResult.equals("")) {

        } else {
            JSONObject strResultJsonObject;
            JSONObject slideObject = null;

            try {
                strResultJsonObject = new JSONObject(strResult);
                slideObject = strResultJsonObject.getJSONObject("slide");
                Iterator<?> keys = slideObject.keys();
                while (keys.hasNext()) {
                    // Each value under "slide" must itself be an object with id, link, type and
                    // info. A missing field throws JSONException, and the slides added before it
                    // stay in the list.
                    JSONObject bannerObject = slideObject.getJSONObject((String) keys.next());
                    String id = bannerObject.getString("id");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    String info = bannerObject.getString("info");
                    // Slide takes info before type, while BuyBanner takes type before info.
                    Slide mainSlide = new Slide(id, link, info, type);
                    mainSlides.add(mainSlide);
                }

                // sort by numeric id, non-numeric ids count as 1
                for (int j = 0; j < mainSlides.size(); j++) {

                    // Bubble sort: n passes over adjacent pairs, swapping only when the left id is
                    // strictly larger, so equal ids keep their relative order. Example with ids 3,
                    // x, 2, where x counts as 1: pass one swaps 3 and x, then 3 and 2, giving x,
                    // 2, 3, and later passes change nothing.
                    for (int i = 0; i < mainSlides.size() - 1; i++) {
                        String id = mainSlides.get(i).getId();
                        String nextid = mainSlides.get(i + 1).getId();
                        long idL;
                        long nextidL;
                        if (NumUtils.isDigit(id)) {
                            idL = Long.parseLong(id);
                        } else {
                            idL = 1;
                        }
                        if (NumUtils.isDigit(nextid)) {
                            nextidL = Long.parseLong(nextid);
                        } else {
                            nextidL = 1;
                        }
                        Slide slide = mainSlides.get(i);
                        Slide nextidLObj = mainSlides.get(i + 1);
                        if (idL > nextidL) {
                            slide = mainSlides.get(i);
                            Slide idLObj = nextidLObj;
                            Logger.d(TAG, idLObj.getId() + "ididi");
                            mainSlides.set(i, idLObj);
                            nextidLObj = slide;
                            Logger.d(TAG, nextidLObj.getId() + "ididi");
                            mainSlides.set(i + 1, nextidLObj);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed; the method still returns the entries added
                // before the failure.
                e.printStackTrace();
            }
        }
        return mainSlides;
    }

    /**
     * Reads the five fixed tiles under "five" in the order tl, tr, big, bl, br, so a list index
     * stands for a tile position. This order is set by the code, not by sorting.
     */
    public List<CatRec> getCatRes() {

        if (strResult == null || strResult.equals("")) {

        } else {
            JSONObject strResultJsonObject;
            JSONObject bannerObjects = null;

            try {
                strResultJsonObject = new JSONObject(strResult);
                bannerObjects = strResultJsonObject.getJSONObject("five");
               // A missing tile key throws JSONException and stops the tiles after it; for
               // example, a missing "big" leaves only tl and tr in the list.
               JSONObject bannerObject = bannerObjects.getJSONObject("tl");
               String link = bannerObject.getString("link");
               String type = bannerObject.getString("type");
               String info = bannerObject.getString("info");
               // CatRec takes link, type and info, and has no id.
               CatRec catRec = new CatRec(link, type, info);
               catRes.add(catRec);
               JSONObject trbannerObject = bannerObjects.getJSONObject("tr");
               String trlink = trbannerObject.getString("link");
               String trtype = trbannerObject.getString("type");
               String trinfo = trbannerObject.getString("info");
               CatRec trcatRec = new CatRec(trlink, trtype, trinfo);
               catRes.add(trcatRec);
                JSONObject bigbannerObject = bannerObjects.getJSONObject("big");
                String biglink = bigbannerObject.getString("link");
                String bigtype = bigbannerObject.getString("type");
                String biginfo = bigbannerObject.getString("info");
                CatRec bigcatRec = new CatRec(biglink, bigtype, biginfo);
                catRes.add(bigcatRec);
                JSONObject blbannerObject = bannerObjects.getJSONObject("bl");
                String bllink = blbannerObject.getString("link");
                String bltype = blbannerObject.getString("type");
                String blinfo = blbannerObject.getString("info");
                CatRec blcatRec = new CatRec(bllink, bltype, blinfo);
                catRes.add(blcatRec);

                JSONObject brbannerObject = bannerObjects.getJSONObject("br");
                String brlink = brbannerObject.getString("link");
                String brtype = brbannerObject.getString("type");
                String brinfo = brbannerObject.getString("info");
                CatRec brcatRec = new CatRec(brlink, brtype, brinfo);
                catRes.add(brcatRec);

                Logger.d(TAG, "五个图片的数据: " + bannerObjects.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return catRes;

    }

    /**
     * Does the same parse and sort as getMainSlides, applied to the "banner" object.
     */
    public List<BuyBanner> getBuyBanner() {

        if (strResult == null || strResult.equals("")) {

        } else {
            JSONObject strResultJsonObject;
            JSONObject buyBannerObject = null;

            try {
                strResultJsonObject = new JSONObject(strResult);
                // Requires "banner" to be a JSON object whose values are objects with id, link,
                // type and info.
                buyBannerObject = strResultJsonObject.getJSONObject("banner");
                Iterator<?> keys = buyBannerObject.keys();
                while (keys.hasNext()) {
                    JSONObject bannerObject = buyBannerObject.getJSONObject((String) keys.next());
                    String id = bannerObject.getString("id");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    String info = bannerObject.getString("info");
                    BuyBanner buyBanner = new BuyBanner(id, link, type, info);
                    buyBanners.add(buyBanner);
                }
                // Same stable bubble sort by numeric id, with non-numeric ids ranked as 1.
                for (int j = 0; j < buyBanners.size(); j++) {

                    for (int i = 0; i < buyBanners.size() - 1; i++) {
                        String id = buyBanners.get(i).getId();
                        String nextid = buyBanners.get(i + 1).getId();
                        long idL;
                        long nextidL;
                        if (NumUtils.isDigit(id)) {
                            idL = Long.parseLong(id);
                        } else {
                            idL = 1;
                        }
                        if (NumUtils.isDigit(nextid)) {
                            nextidL = Long.parseLong(nextid);
                        } else {
                            nextidL = 1;
                        }
                        BuyBanner bannerLObj = buyBanners.get(i);
                        BuyBanner nextidLObj = buyBanners.get(i + 1);
                        if (idL > nextidL) {
                            bannerLObj = buyBanners.get(i);
                            BuyBanner idLObj = nextidLObj;
                            buyBanners.set(i, idLObj);
                            nextidLObj = bannerLObj;
                            buyBanners.set(i + 1, nextidLObj);
                        }
                    }
                }

                Logger.d(TAG, buyBannerObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return buyBanners;
    }

    /**
     * Builds three goods rows from "pm", "new" and "hot" and appends them to goodsRows in that
     * order. Each row takes its product ids from the object keys and is sorted by those ids. A
     * JSONException in a later section leaves the earlier rows in place; for example, a missing
     * "new" yields only the pm row.
     */
    public List<List<Goods>> getIndexTabGoods() {

        if (strResult == null || strResult.equals("")) {

        } else {
            JSONObject strResultJsonObject;
            JSONObject bannerObject = null;

            try {
                strResultJsonObject = new JSONObject(strResult);
               //---获取pm 商品数据
                JSONObject pmObject = strResultJsonObject.getJSONObject("pm");
                Iterator<?> keys = pmObject.keys();
                List<Goods> goodsList = new ArrayList<Goods>();
                int i1 = 0;
                List<String> product_id_goods_list = new ArrayList<String>();

                // The first pass copies the keys, which serve as the product ids; the entries
                // carry no id field of their own.
                while (keys.hasNext()) {
                    product_id_goods = keys.next().toString();
                    product_id_goods_list.add(product_id_goods);
                }
                // A fresh iterator walks the unchanged object in the same order, so position i1
                // pairs each entry with the key it was stored under.
                keys = pmObject.keys();
                while (keys.hasNext()) {
                    bannerObject = pmObject.getJSONObject((String) keys.next());
                    Logger.i("HomePageEngineImpl", "①： " + product_id_goods_list.get(i1));

                    String price = bannerObject.getString("price");
                    String name = bannerObject.getString("name");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    Goods goods = new Goods(product_id_goods_list.get(i1), price, name, link, type);
                    goodsList.add(goods);

                    i1 = i1 + 1;
                }

                // Sorts the row by product id: keys 12, 5, 9 end as 5, 9, 12.
                for (int j = 0; j < goodsList.size(); j++) {

                    for (int i = 0; i < goodsList.size() - 1; i++) {
                        String id = goodsList.get(i).getProduct_id();
                        String nextid = goodsList.get(i + 1).getProduct_id();
                        long idL;
                        long nextidL;
                        if (NumUtils.isDigit(id)) {
                            idL = Long.parseLong(id);
                        } else {
                            idL = 1;
                        }
                        if (NumUtils.isDigit(nextid)) {
                            nextidL = Long.parseLong(nextid);
                        } else {
                            nextidL = 1;
                        }
                        Goods goods = goodsList.get(i);
                        Goods nextidLObj = goodsList.get(i + 1);
                        if (idL > nextidL) {
                            goods = goodsList.get(i);
                            Goods idLObj = nextidLObj;
                            goodsList.set(i, idLObj);
                            nextidLObj = goods;
                            goodsList.set(i + 1, nextidLObj);
                        }
                    }
                }

                // The pm goods become row 0 of the result.
                goodsRows.add(goodsList);

                //---获取new 最新商品数据
                JSONObject newObject = strResultJsonObject.getJSONObject("new");

                // Uses the same two-pass key pairing as the pm block.
                Iterator<?> keysnew = newObject.keys();
                List<Goods> goodsnewList = new ArrayList<Goods>();
                int i2 = 0;
                List<String> product_id_new_list = new ArrayList<String>();
                while (keysnew.hasNext()) {
                    product_id_new = keysnew.next().toString();
                    product_id_new_list.add(product_id_new);
                }

                keysnew = newObject.keys();
                while (keysnew.hasNext()) {
                    bannerObject = newObject.getJSONObject((String) keysnew.next());
                    Logger.i("HomePageEngineImpl", "②： " + product_id_new_list.get(i2));
                    String price = bannerObject.getString("price");
                    String name = bannerObject.getString("name");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    Goods goods = new Goods(product_id_new_list.get(i2), price, name, link, type);
                    goodsnewList.add(goods);
                    i2 = i2 + 1;
                }

                for (int j = 0; j < goodsnewList.size(); j++) {

                    for (int i = 0; i < goodsnewList.size() - 1; i++) {
                        String id = goodsnewList.get(i).getProduct_id();
                        String nextid = goodsnewList.get(i + 1).getProduct_id();
                        long idL;
                        long nextidL;
                        if (NumUtils.isDigit(id)) {
                            idL = Long.parseLong(id);
                        } else {
                            idL = 1;
                        }
                        if (NumUtils.isDigit(nextid)) {
                            nextidL = Long.parseLong(nextid);
                        } else {
                            nextidL = 1;
                        }
                        Goods goods = goodsnewList.get(i);
                        Goods nextidLObj = goodsnewList.get(i + 1);
                        if (idL > nextidL) {
                            goods = goodsnewList.get(i);
                            Goods idLObj = nextidLObj;
                            goodsnewList.set(i, idLObj);
                            nextidLObj = goods;
                            goodsnewList.set(i + 1, nextidLObj);
                        }
                    }
                }

                // The new goods become row 1.
                goodsRows.add(goodsnewList);



                //---获取hot 商品数据
                JSONObject hotObject = strResultJsonObject.getJSONObject("hot");
                // Uses the same two-pass key pairing and sort for the hot section.
                Iterator<?> keyshot = hotObject.keys();
                List<Goods> goodshotList = new ArrayList<Goods>();

                int i3 = 0;
                List<String> product_id_hot_list = new ArrayList<String>();
                while (keyshot.hasNext()) {
                    product_id_hot = keyshot.next().toString();
                    product_id_hot_list.add(product_id_hot);
                }

                keyshot = hotObject.keys();
                while (keyshot.hasNext()) {
                    bannerObject = hotObject.getJSONObject((String) keyshot.next());
                    Logger.i("HomePageEngineImpl", "③： " + product_id_hot_list.get(i3));
                    String price = bannerObject.getString("price");
                    String name = bannerObject.getString("name");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    Goods goods = new Goods(product_id_hot_list.get(i3), price, name, link, type);
                    goodshotList.add(goods);

                    i3 = i3 + 1;
                }


                for (int j = 0; j < goodshotList.size(); j++) {

                    for (int i = 0; i < goodshotList.size() - 1; i++) {
                        String id = goodshotList.get(i).getProduct_id();
                        String nextid = goodshotList.get(i + 1).getProduct_id();
                        long idL;
                        long nextidL;
                        if (NumUtils.isDigit(id)) {
                            idL = Long.parseLong(id);
                        } else {
                            idL = 1;
                        }
                        if (NumUtils.isDigit(nextid)) {
                            nextidL = Long.parseLong(nextid);
                        } else {
                            nextidL = 1;
                        }
                        Goods goods = goodshotList.get(i);
                        Goods nextidLObj = goodshotList.get(i + 1);
                        if (idL > nextidL) {
                            goods = goodshotList.get(i);
                            Goods idLObj = nextidLObj;
                            goodshotList.set(i, idLObj);
                            nextidLObj = goods;
                            goodshotList.set(i + 1, nextidLObj);
                        }
                    }
                }

                // The hot goods become row 2.
                goodsRows.add(goodshotList);
                while (keyshot.hasNext()) {
                    JSONObject hot = hotObject.getJSONObject(keyshot.next().toString());
                    String name = hot.getString("name");
                    String price = hot.getString("price");
                    String link = hot.getString("link");
                    String type = hot.getString("type");
                    String ykitem_id = hotObject.getString("product_id");
                    Logger.i("HomePageEngineImpl", "数据二：" + hot.toString());
                    Logger.i("HomePageEngineImpl", "数据二name：" + name);
                    Logger.i("HomePageEngineImpl", "数据二price：" + price);
                    Logger.i("HomePageEngineImpl", "数据二link：" + link);
                    Logger.i("HomePageEngineImpl", "数据二type：" + type);
                    Logger.i("HomePageEngineImpl", "数据二product_id：" + ykitem_id);
                }

                while (keyshot.hasNext()) {
                    bannerObject = hotObject.getJSONObject((String) keyshot.next());

                     String product_id = hotObject.getString("product_id");
                    String price = bannerObject.getString("price");
                    String name = bannerObject.getString("name");
                    String link = bannerObject.getString("link");
                    String type = bannerObject.getString("type");
                    Goods goods = new Goods(product_id, price, name, link, type);
                    goodshotList.add(goods);

                    goodsRows.add(goodshotList);
                }

            } catch (JSONException e) {
                // As in the other getters, failures are printed and the rows built so far are
                // returned.
                e.printStackTrace();
            }
        }

        return goodsRows;

    }
}
