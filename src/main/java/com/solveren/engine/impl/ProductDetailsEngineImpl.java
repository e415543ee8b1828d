/*
 * Loads one product's detail page for the product id held in GloableParams and keeps the parsed
 * pieces in fields. getIntroUrl does all the work. It posts the id, reads the data object, fills
 * the price, stock, listing, promotion, image, specification and property fields, writes the goods
 * id back into GloableParams, and returns the description image URLs. Every other getter only
 * reads what the last getIntroUrl call left behind, so getIntroUrl must run first. A failure
 * partway through leaves the fields set before it updated and the rest unchanged.
 */
package com.solveren.engine.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.NumUtils;
import com.solveren.bean.Brand;
import com.solveren.bean.Order;
import com.solveren.bean.PageProductBasic;
import com.solveren.bean.ProductPrice;
import com.solveren.bean.Props;
import com.solveren.bean.SpecValue;
import com.solveren.bean.Specification;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情页实现数据的业务层
 * 
 */
public class ProductDetailsEngineImpl {
	private static final String TAG = "ProductDetailsEngineImpl";
	private String url = "";
	private HttpPost httpRequest;
	private List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	private HttpResponse httpResponse;
	private String strResult = "";
	private String intro;
	private List<String> intro_url_list = new ArrayList<String>();// 产品详情图片地址的集合
	private String title = "";// 商品的标题
	private String price = "";// 商品的价格
	private List<String> images_arr_list = new ArrayList<String>();// 商品的图片地址
	private JSONArray images_arr_json = new JSONArray();// 商品的图片地址
	private String goods_id = "";// 商品id
	private String product_id = "";
	private List<Props> props_list = new ArrayList<Props>();// 商品属性
	private String props_str = "";// 商品属性
	private String spec_str = "";// 规格
	private Order order_obj = new Order();
	/**
	 * Holds at most the two keys "name" and "value", filled from the first entry of the spec data.
	 */
	private Map<String, String> specMap = new HashMap<String, String>();// 规格的名称和值
	private List<String> gift_list = new ArrayList<String>();// 礼品的集合
	private String promotion_str = "";// promotion的数据
	private List<String> goods_tag_list = new ArrayList<String>();
	private List<String> goods_name_list = new ArrayList<String>();
	private List<String> order_tag_list = new ArrayList<String>();
	private List<String> order_name_list = new ArrayList<String>();
	private boolean goods_has;
	private boolean order_has;
	private boolean gift_has;
	private String spec_name = "";// 规格名称
	private String brand_name = "";// 产品的品牌
	/**
	 * One entry per purchasable product variant, holding its product id, a joined spec name and
	 * its store count.
	 */
	private ArrayList<Specification> specifications = new ArrayList<Specification>();// 产品的规格
	private String goods_name_str = "";// 商品促销的名字
	private String goods_tag_str = "";// 商品促销的标签
	private String gift_name_str = "";// 礼品名字
	private ProductPrice productPrice = new ProductPrice();//商品的价格
	/**
	 * Zero when the store field is missing or not a number, because it is read with optInt.
	 */
	private int productStore;//商品的库存数量
	private String spec_value_all = "";// 产品的规格
	/**
	 * Both listing flags are read with optBoolean, so a missing key reads as false.
	 */
	private boolean productMarketable;//商品有没有下架
	private boolean goodsMarketable;//商品有没有下架
	private Map<String, String> productDetailsMap;
	private String encryptStr;
	
	/**
	 * Returns the brief text that getIntroUrl read from page_product_basic. setIntro replaces it
	 * only until the next fetch.
	 */
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<String> getIntroUrl() {
		// TextUtils.isEmpty is true for null and for "", so either case returns null without any
		// network request.
		if (TextUtils.isEmpty(GloableParams.product_id)) {
			return null;
		} else {
			// 商品详情页数据的接口
			url = "http://www.shop.example/wap/product-index_app.html";

			// 创建一个Map集合，并把要传递的参数放在里面
			Map<String, String> params = new HashMap<String, String>();
			params.put("product_id", GloableParams.product_id);
			params.put("is_app", "1");
			try {
				// 获得客户端和服务端的网络连接，并且拿到返回结果的输入流
				InputStream inputStream = HttpClientUtil.getInputStream(params,
						url);
				String response = HttpClientUtil.getString(inputStream);
				strResult = response;
				
				// Any missing required key throws JSONException here or below, and the catch at
				// the end turns that into a null return.
				JSONObject jsonObject = new JSONObject(strResult);
				// 获得data的数据
				JSONObject data = jsonObject.getJSONObject("data");
				String product_price = data.getString("product_price");
				productPrice = JSON.parseObject(product_price, ProductPrice.class);
				// 获得商品的库存
				JSONObject productStoreObject =data.optJSONObject("product_store");
				productStore = productStoreObject.optInt("store");
				// 获得商品是否下架
				JSONObject page_product_basic =jsonObject.optJSONObject("data");
				JSONObject pageProductMarketable =page_product_basic.optJSONObject("page_product_basic");
				productMarketable  = pageProductMarketable.optBoolean("product_marketable");
				goodsMarketable  = pageProductMarketable.optBoolean("goods_marketable");
				
				
				
				// 获得page_product_basic的数据
				JSONObject page_product_basic_Json = data
						.getJSONObject("page_product_basic");
				//获取商品的简介
				intro=page_product_basic_Json.getString("brief");
				Logger.d("msg", intro+"intro");
				
				price = page_product_basic_Json.getString("price");
				title = page_product_basic_Json.getString("title");

				Logger.i(TAG, "title: " + title);
				goods_id = page_product_basic_Json.getString("goods_id");
				// Writes into shared global state, so other code reading GloableParams.goods_id
				// sees this product's goods id after a successful fetch.
				GloableParams.goods_id = goods_id;
				String brand_Str = page_product_basic_Json.getString("brand");
				// 商品的详情数据
				String page_product_basic_Str = data
						.getString("page_product_basic");
				// 商品的详情数据
				PageProductBasic productBasic = JSON.parseObject(
						page_product_basic_Str, PageProductBasic.class);
				// 品牌的对象
				Brand brand2 = JSON.parseObject(brand_Str, Brand.class);
				brand_name = brand2.getBrand_name();
				Logger.i(TAG, "brand2的值是: " + brand2.toString());
				Logger.i(TAG, "产品的品牌是: " + brand2.getBrand_name());
				// 获得商品的促销信息
				JSONObject promotion_Json = page_product_basic_Json
						.optJSONObject("promotion");
				// An empty promotion arrives as the array "[]", for which optJSONObject gives
				// null. The string check is what keeps promotion_Json from being used in that
				// case.
				promotion_str = page_product_basic_Json.getString("promotion");
				// Gifts are appended to these same two lists with the tag "赠品", which keeps tags
				// and names index-aligned. For example, one goods promotion plus two gifts gives
				// three tags and three names.
				goods_tag_list = new ArrayList<String>();
				goods_name_list = new ArrayList<String>();
				if ("[]".equals(promotion_str)) {
				} else {
					goods_has = promotion_Json.has("goods");
					if (goods_has) {
						JSONObject goods_Json = promotion_Json
								.getJSONObject("goods");
						// Promotion entries are keyed by variable ids, so only the values are
						// read, in the order keys() yields them.
						Iterator keys = goods_Json.keys();
						for (Iterator ite = keys; ite.hasNext();) {
							JSONObject jsonObject2 = goods_Json
									.getJSONObject(keys.next().toString());
							goods_name_str = jsonObject2.getString("name");
							goods_tag_str = jsonObject2.getString("tag");
							Logger.i(TAG, "goods---tagz值是: " + goods_tag_str);
							Logger.i(TAG, "goods---name值是: " + goods_name_str);
							goods_tag_list.add(goods_tag_str);// 把tag添加到tag集合里面
							goods_name_list.add(goods_name_str);// 把name添加到name集合里面
						}
					}
					order_has = promotion_Json.has("order");
					if (order_has) {
						order_tag_list = new ArrayList<String>();
						order_name_list = new ArrayList<String>();
						JSONObject order_Json = promotion_Json
								.getJSONObject("order");
						Iterator keys = order_Json.keys();

						for (Iterator ite = keys; ite.hasNext();) {
							JSONObject jsonObject2 = order_Json
									.getJSONObject(keys.next().toString());
							String order_name_str = jsonObject2
									.getString("name");
							String order_tag_str = jsonObject2.getString("tag");
							Logger.i(TAG, "order----name的值是: " + order_name_str);
							Logger.i(TAG, "order----tag的值是: " + order_tag_str);
							order_tag_list.add(order_tag_str);// 把tag添加到tag集合里面
							order_name_list.add(order_name_str);// 把name添加到name集合里面
						}
					}
					gift_has = promotion_Json.has("gift");
					if (gift_has) {
						gift_list = new ArrayList<String>();
						Object object = promotion_Json.get("gift");
						// gift可能是数组，也可能是对象
						if (object != null && object instanceof JSONArray) {
							JSONArray gift_json_array = (JSONArray) object;
							String gift_tag_str = "赠品";
							for (int i = 0; i < gift_json_array.length(); i++) {
								JSONObject jsonObject2 = gift_json_array
										.getJSONObject(i);
								gift_name_str = jsonObject2.getString("name");
								Logger.i(TAG, "gift---name值是: " + gift_name_str);
								gift_list.add(gift_name_str);// 把对应的value的数据给添加到集合里面
								goods_tag_list.add(gift_tag_str);// 把tag添加到tag集合里面
								goods_name_list.add(gift_name_str);// 把name添加到name集合里面
							}
						} else if (object != null && object instanceof JSONObject) {
							JSONObject gift_json_array = (JSONObject) object;
							Iterator<String> keys = gift_json_array.keys();
							String gift_tag_str = "赠品";
							while (keys.hasNext()) {
								JSONObject jsonObject2 = gift_json_array
										.getJSONObject(keys.next());
								gift_name_str = jsonObject2.getString("name");
								Logger.i(TAG, "gift---name值是: " + gift_name_str);
								gift_list.add(gift_name_str);// 把对应的value的数据给添加到集合里面
								goods_tag_list.add(gift_tag_str);// 把tag添加到tag集合里面
								goods_name_list.add(gift_name_str);// 把name添加到name集合里面
							}
						}
					}
				}

				images_arr_json = page_product_basic_Json
						.getJSONArray("images_arr");
				images_arr_list = new ArrayList<String>();
				for (int i = 0; i < images_arr_json.length(); i++) {
					String images_url = images_arr_json.getString(i);
					Logger.i(TAG, "图片的url: " + images_url);
					images_arr_list.add(images_url);
				}
				// Specifications are built only when spec is a JSON object.
				if (page_product_basic_Json.optJSONObject("spec") != null) {
					// 获得spec的数据
					JSONObject spec_Json = page_product_basic_Json
							.getJSONObject("spec");
					JSONArray all_product_json = spec_Json
							.getJSONArray("all_product");
					int length = (all_product_json == null ? 0
							: all_product_json.length());
					// A single variant gets an empty spec name and its spec_desc is not read. With
					// several variants, each one's name is built from its spec values.
					if (length == 1) {
						JSONObject jsonProduct = all_product_json
								.getJSONObject(0);
						String product_id = jsonProduct.getString("product_id");
						String store = jsonProduct.getString("store");
						Specification specification = new Specification(
								product_id, "", store);
						specifications.add(specification);
					} else if (length > 1) {
						for (int i = 0; i < all_product_json.length(); i++) {
							// 获得all_product下的具体的对象
							JSONObject jsonProduct = all_product_json
									.getJSONObject(i);
							String product_id2 = jsonProduct
									.getString("product_id");
							String store2 = jsonProduct.getString("store");
							JSONObject spec_desc_Json = jsonProduct
									.getJSONObject("spec_desc");
							JSONObject spec_value2 = spec_desc_Json
									.getJSONObject("spec_value");
							ArrayList<SpecValue> specValues = new ArrayList<SpecValue>();
							// Each spec_value entry becomes SpecValue(key, value), with the key as
							// the id used for sorting.
							for (Iterator itMap = spec_value2.keys(); itMap
									.hasNext();) {
								// 拿到key
								String key = itMap.next().toString();
								String string = spec_value2.getString(key);
								SpecValue specValue = new SpecValue(key, string);
								specValues.add(specValue);
							}
							// 多于一个规格值时按id排序
							if (specValues.size() > 1) {
								// 冒泡排序
								for (int j = 0; j < specValues.size(); j++) {
									// j2 stops at size minus 2, so j2 + 1 never equals size and
									// the conditional offset always picks j2 + 1 as the neighbour.
									for (int j2 = 0; j2 < specValues.size() - 1; j2++) {
										// 拿到id进行比较
										String id1 = specValues.get(j2).getId();
										String id2 = specValues.get(
												(j2 + ((j2 + 1) == specValues
														.size() ? -(j2 + 1)
														: 1))).getId();
										long parseLong1, parseLong2;
										// Ids that are not all digits compare as 1. For example,
										// ids "12", "x" and "3" compare as 12, 1 and 3.
										if (NumUtils.isDigit(id1)) {
											parseLong1 = Long.parseLong(id1);
										} else {
											parseLong1 = 1;
										}
										if (NumUtils.isDigit(id2)) {
											parseLong2 = Long.parseLong(id2);
										} else {
											parseLong2 = 1;
										}
										SpecValue spV1 = specValues
												.get(j2 + 0);
										SpecValue spV2 = specValues
												.get(j2
														+ ((j2 + 1) == specValues
																.size() ? -(j2 + 1)
																: 1));
										// 比较,大的数往后面排
										if (parseLong1 > parseLong2) {
											SpecValue spV3 = spV1;
											spV1 = spV2;
											spV2 = spV3;
											// 换位置
											specValues.set(j2 + 0, spV1);
											specValues.set(j2
													+ ((j2 + 1) == specValues
															.size() ? -(j2 + 1)
															: 1), spV2);
										}
									}
								}
							}
							// 进行拼凑赋值
							String spcName = "";
							// The sorted names are joined with no separator. For example, names
							// "Red" and "XL" give "RedXL".
							for (int j = 0; j < specValues.size(); j++) {
								SpecValue specVale = specValues.get(j);
								spcName = spcName + specVale.getName();
							}
							// 实例化specification对象
							Specification specification = new Specification(
									product_id2, spcName, store2);
							specifications.add(specification);
						}
					}
					JSONObject specification_json = spec_Json
							.getJSONObject("specification");
					spec_Json.getJSONObject("product");
					JSONObject goods_json = spec_Json.getJSONObject("goods");
					JSONObject spec_name_json = specification_json
							.getJSONObject("spec_name");
					Logger.i(TAG, "spec_name_json值是: " + spec_name_json.toString());
					// Only the first key of spec_name is used. An empty object makes next() throw
					// NoSuchElementException, which the catch turns into a null return.
					String spec_name_keys_str = spec_name_json.keys().next()
							.toString();
					Logger.i(TAG, "spec_name_keys_str值是: " + spec_name_keys_str);
					spec_name = spec_name_json.getString(spec_name_keys_str);
					Logger.i(TAG, "spec_name值是: " + spec_name);

					// Descends two levels, taking the first key at each, to reach the spec_value
					// string stored under "value" in specMap.
					String goods_keys_str = goods_json.keys().next().toString();
					JSONObject goods_keys_json = goods_json
							.getJSONObject(goods_keys_str);
					String goods_keys_json_keys2 = goods_keys_json.keys()
							.next().toString();
					JSONObject goods_keys_json_keys2_json = goods_keys_json
							.getJSONObject(goods_keys_json_keys2);
					Logger.i(TAG, "goods_keys_json_keys2_json值是: "
							+ goods_keys_json_keys2_json.toString());
					String spec_value_str = goods_keys_json_keys2_json
							.getString("spec_value");
					Logger.i(TAG, "spec_value_str值是: " + spec_value_str);

					specMap = new HashMap<String, String>();
					specMap.put("name", spec_name);
					specMap.put("value", spec_value_str);
				}
				props_str = page_product_basic_Json.get("props").toString();
				// An empty props value arrives as "[]" and leaves props_list as it was. Only an
				// object value is parsed, one Props per entry.
				if ("[]".equals(props_str)) {
				} else {
					// 解析props下面的全部数据
					props_list = new ArrayList<Props>();
					Object object = page_product_basic_Json.get("props");
					if (object != null && object instanceof JSONObject) {
						JSONObject props_Json = page_product_basic_Json
								.getJSONObject("props");
						Logger.i(TAG,
								"props_Json.toString()值是: "
										+ props_Json.toString());
						Iterator props_keys = props_Json.keys();
						int x = 0;
						while (props_keys.hasNext()) {
							// x only counts the parsed entries for the log line below.
							x++;
							String keys_str = props_Json.getString(props_keys
									.next().toString());
							Props props_obj = JSON.parseObject(keys_str,
									Props.class);
							Logger.i(TAG,
									"props_obj.getName()值是: "
											+ props_obj.getName());
							Logger.i(TAG,
									"props_obj.getValue()值是: "
											+ props_obj.getValue());
							props_list.add(props_obj);
						}

						Logger.i(TAG, "props_Json.keys()值是: " + x);
						for (Props prop : props_list) {
							Logger.i(TAG, "prop.getName()值是: " + prop.getName());
							Logger.i(TAG,
									"prop.getValue()值是: " + prop.getValue());
						}
					}
				}

				// 解析intro_url下面的全部数据
				JSONArray intro_url_jsonArray = page_product_basic_Json
						.getJSONArray("intro_url");
				// intro_url is required. If it is missing, getJSONArray throws and the method
				// returns null even though the earlier fields were already updated.
				intro_url_list = new ArrayList<String>();
				for (int i = 0; i < intro_url_jsonArray.length(); i++) {
					String img_url = intro_url_jsonArray.getString(i);
					intro_url_list.add(img_url);
				}
				// The returned list is the same one kept in intro_url_list.
				return intro_url_list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public List<String> getImagesArr() {

		return images_arr_list;

	}

	public String getTitle() {

		return title;

	}

	public String getPrice() {

		return price;

	}

	public String getGoodsId() {

		return goods_id;

	}

	public List<Props> getPropsList() {

		return props_list;

	}

	public String getPropsStr() {

		return props_str;

	}

	public String getSpecStr() {

		return spec_str;

	}

	public Order getOrder() {

		return order_obj;

	}

	/**
	 * Reflects only the last fetch that found a spec object. Before any such fetch it is an empty
	 * map.
	 */
	public Map<String, String> getSpecMap() {

		return specMap;

	}

	public ArrayList<Specification> getSpecifications() {

		return specifications;

	}

	public String getPromotionStr() {

		return promotion_str;

	}

	public boolean getGoodsHas() {

		return goods_has;

	}

	public boolean getOrderHas() {

		return order_has;

	}

	public boolean getGiftHas() {

		return gift_has;

	}

	public List<String> getGiftList() {

		return gift_list;

	}

	public List<String> getGoodsTagList() {

		return goods_tag_list;

	}

	public List<String> getGoodsNameList() {

		return goods_name_list;

	}

	public List<String> getOrderTagList() {

		return order_tag_list;

	}

	public List<String> getOrderNameList() {

		return order_name_list;

	}

	public String getSpecName() {
		return spec_name;
	}

	public String getBrandName() {
		return brand_name;
	}

	public ProductPrice getProductPrice() {
		return productPrice;
	}
	
	/**
	 * Returns the store count from the last successful read, or 0 before any fetch.
	 */
	public int getProductStore() {
		return productStore;
	}

	public boolean getProductMarketable(){
		return productMarketable;
	}
	public boolean getGoodsMarketable(){
		return goodsMarketable;
	}


}
