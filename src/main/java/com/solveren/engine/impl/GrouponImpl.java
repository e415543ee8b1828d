/*
 * Loads flash-sale group buy data from one gallery endpoint, choosing what comes back with a type
 * parameter. getBannerInfo (type info) returns banner slides and, as a side effect, rebuilds the
 * category list that getCategories returns, so it must run before categories are read. getGroupons
 * (type page) parses one page of items with their product specifications into the groupons field
 * and records the total count for getTotalnum. The groupons and categories lists are fields reused
 * across calls, so a list handed out earlier is cleared and refilled by later calls.
 */
package com.solveren.engine.impl;

import android.text.TextUtils;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.NumUtils;
import com.solveren.bean.Group;
import com.solveren.bean.GrouponCategory;
import com.solveren.bean.Slide;
import com.solveren.bean.SpecValue;
import com.solveren.bean.Specification;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponImpl {
	private final static String TAG = "GrouponImpl";
	private String url = "";
	private ArrayList<Group> groupons = new ArrayList<Group>();
	private ArrayList<GrouponCategory> categories = new ArrayList<GrouponCategory>();
	/**
	 * Set only when a page reply parses through to its total key; it is 0 before that and keeps
	 * its last value after a failed page.
	 */
	private int totalNum;
	public GrouponImpl(){
		url = "http://www.shop.example/wap/gallery-appGroup.html";
	}
	public ArrayList<Slide> getBannerInfo(){
		ArrayList<Slide> slides = new ArrayList<Slide>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		params.put("client", "android");
		params.put("type", "info");
        InputStream inputStream = HttpClientUtil.getInputStream(params, url);
        String strResult = HttpClientUtil.getString(inputStream);
        // A null or empty reply skips parsing and returns an empty slide list, leaving categories
        // untouched.
        if(strResult != null && !strResult.equals("")){
        	try {
        		JSONObject strResultJsonObject = new JSONObject(strResult);
    			JSONArray slideArray = strResultJsonObject
    					.getJSONArray("slide");
    			for(int i=0; i<slideArray.length(); i++){
    				JSONObject bannerObject = slideArray.getJSONObject(i);
    				String id = bannerObject.getString("id");
    				String link = bannerObject.getString("link");
    				String type = bannerObject.getString("type");
    				String info = bannerObject.getString("info");
    				Slide slide = new Slide(id, link, info, type);
    				slides.add(slide);
    			}
    			
    			// Categories are rebuilt only after all slides parse; a JSONException among the
    			// slides leaves the previous category list as it was.
    			JSONArray catArray = strResultJsonObject.getJSONArray("cats");
    			// Added ahead of the server categories with an empty id, so after each successful
    			// rebuild index 0 is this entry.
    			GrouponCategory all = new GrouponCategory("", "全部闪购");
    			categories.clear();
    			categories.add(all);
    			for(int i=0; i<catArray.length(); i++){
    				JSONObject catObject = catArray.getJSONObject(i);
    				String id = catObject.getString("cat_id");
    				String name = catObject.getString("cat_name");
    				GrouponCategory category = new GrouponCategory(id, name);
    				categories.add(category);
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }
		return slides;
	}
	public ArrayList<GrouponCategory> getCategories(){
		return categories;
	}
	public ArrayList<Group> getGroupons(String page, String categoryId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		params.put("type", "page");
		params.put("catId", categoryId);
		params.put("page", page);
        InputStream inputStream = HttpClientUtil.getInputStream(params, url);
        String str = HttpClientUtil.getString(inputStream);
        // Cleared before the empty check, so an empty reply returns an empty list, and a
        // JSONException midway leaves the items parsed up to that point.
        groupons.clear();
        if(!TextUtils.isEmpty(str)){
        	try {
        		JSONObject strResultJsonObject = new JSONObject(str);
    			JSONArray dataArray = strResultJsonObject.getJSONArray("data");
    			for(int i=0; i<dataArray.length();i++){
    				JSONObject grouponObject = dataArray.getJSONObject(i);
    				String goodsId = grouponObject.getString("goods_id");
    				String productId = grouponObject.getString("product_id");
    				String itemName = grouponObject.getString("itemName");
    				String price = grouponObject.getString("price");
    				String itemPrice = grouponObject.getString("itemPrice");
    				String pic = grouponObject.getString("pic");
    				String discount = grouponObject.getString("discount");
    				String selllogNum = grouponObject.getString("selllogNum");
    				ArrayList<Specification> specifications = new ArrayList<Specification>();
    				JSONArray jsonArray = grouponObject.getJSONArray("all_product");
    				int length = jsonArray.length();
    				// A single product gets one Specification with an empty name; zero products
    				// leave the list empty.
    				if(length == 1){
    					JSONObject jsonProduct = jsonArray.getJSONObject(0);
            			String productId1 = jsonProduct.getString("product_id");
            			String store = jsonProduct.getString("store");
            			Specification specification = new Specification(productId1, "", store);
            			specifications.add(specification);
    				} else if(length > 1){
    					for(int n=0; n< jsonArray.length();n++){
            				JSONObject jsonProduct = jsonArray.getJSONObject(n);
            				String productId1 = jsonProduct.getString("product_id");
            				String store = jsonProduct.getString("store");
            				JSONObject jsonSpecDesc = jsonProduct.getJSONObject("spec_desc");
            				//规格排序
            				JSONObject jsonSpecValue = jsonSpecDesc.getJSONObject("spec_value");
            				ArrayList<SpecValue> specValues = new ArrayList<SpecValue>();
            				// Collects each spec key and name of this product before they are put
            				// into order by id below.
            				Iterator iterator = jsonSpecValue.keys();
    						while(iterator.hasNext()) {
    							String key = iterator.next().toString();
    							String name = jsonSpecValue.getString(key);
    							SpecValue specValue = new SpecValue(key, name);
    							specValues.add(specValue);
    						}
    						// Bubble sort by numeric id, with non-digit ids ranked as 1. For ids
    						// 12, 3, x the first pass gives 3, x, 12 and the second gives x, 3,
    						// 12.
    						if(specValues.size() > 1){
    							for(int j=0; j< specValues.size(); j++){
	    							for(int k=0; k < specValues.size()-1; k++){
	    								String id = specValues.get(k).getId();
	    								String nextid = specValues.get(k+1).getId();
	    								long idL;
	    								long nextidL;
	    								if(NumUtils.isDigit(id)){
	    									idL = Long.parseLong(id);
	    								} else {
	    									idL = 1;
	    								}
	    								if(NumUtils.isDigit(nextid)){
	    									nextidL = Long.parseLong(nextid);
	    								} else {
	    									nextidL = 1;
	    								}
	    								SpecValue specValue = specValues.get(k);
	    								SpecValue specValue1 = specValues.get(k+1);
	    								if(idL > nextidL){
	    									SpecValue specValue2 = specValues.get(k);
	    									specValues.set(k, specValue1);
	    									specValues.set(k+1, specValue2);
	    								}
	    							}
    							}
    						}
    						String spcName = "";
    						// Names are joined with no separator in sorted id order, so Red
    						// followed by XL gives RedXL.
    						for(int j=0; j<specValues.size(); j++){
    							SpecValue specValue = specValues.get(j);
								spcName += specValue.getName();
							}
            				Specification specification = new Specification(productId1, spcName, store);
            				specifications.add(specification);
            			}
    				}
    				Group group = new Group(goodsId, productId, price, itemPrice, pic, specifications, discount, selllogNum, itemName);
    				groupons.add(group);
    			}
    			// Read after all items, so a missing total throws once groupons is filled and
    			// totalNum keeps its old value.
    			totalNum = strResultJsonObject.getInt("total");
        	} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }
        return groupons;
	}
	public int getTotalnum() {
		return this.totalNum;
	}
}
