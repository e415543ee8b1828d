/*
 * Fetches one order's details by id and parses the reply's "data" object into an AllOrder, the
 * consignee, pay and order status strings, payment info and a list of products still to pay for.
 * The getters read these fields after getOrderDetails has run. A copy of the raw reply is also
 * written to a file in the temp directory. When org.json parsing fails, every parsed field is
 * reset to an empty value, so the getters show no leftovers from an earlier order.
 */
package com.solveren.engine.impl;


import com.alibaba.fastjson.JSON;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.AllOrder;
import com.solveren.bean.Consignee;
import com.solveren.bean.NeedPayOrderProduct;
import com.solveren.bean.PayInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情解析类
 */
public class OrderDetailsEngineImpl {

	private static final String TAG = "OrderDetailsEngineImpl";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	private Header firstHeader;
	/**
	 * 订单详情返回的json数据
	 */
	private String strResult = "";
	/**
	 * 订单详情的单个订单
	 */
	private AllOrder order_single = new AllOrder();
	/**
	 * 收货地址
	 */
	private Consignee consignee = new Consignee();
	/**
	 * 支付状态
	 */
	private String pay_status = "";
	/**
	 * 订单状态
	 */
	private String status = "";
	/***
	 * 支付方式显示
	 */
	private PayInfo payInfo = new PayInfo();
	/**
	 * 需要付款的产品
	 */
	private List<NeedPayOrderProduct> needPayOrderProductsList;
	
	/**
	 * 解析订单详情中的数据
	 * @param order_id(订单 id)
	 */
	public void getOrderDetails(String order_id) {
		
		/**
		 * 订单详情
		 */
		String url = "http://www.shop.example/wap/member-orderdetail.html";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1"); // 此字段为固定的
		params.put("order_id", order_id); // 订单id
		
		try {
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);
			
			// 把返回的结果写入到应用临时目录
			FileWriter fw = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "OrderDetails"));
			fw.write(strResult);
			fw.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String data_str = jsonObject.getString("data");
			/**
			 * 把字符串data_str转换成java对象order_single
			 */
			order_single = JSON.parseObject(data_str, AllOrder.class);
			// "data" is read twice: as text for fastjson to map the whole order, and as a
			// JSONObject for the nested fields read below.
			JSONObject data_json = jsonObject.getJSONObject("data");
			
			/**
			 * 获取到consignee收货地址的json值，转换成java对象consignee
			 */
			String consignee_str = data_json.getString("consignee");
			consignee = JSON.parseObject(consignee_str, Consignee.class);
			pay_status = data_json.getString("pay_status");
			status = data_json.getString("status");
			
			/**
			 * 获取到支付方式的json值，转换成java对象payInfo
			 */
			String payinfo_str = data_json.getString("payinfo");
			payInfo = JSON.parseObject(payinfo_str, PayInfo.class);
			
			needPayOrderProductsList = new ArrayList<NeedPayOrderProduct>();
			
			/**
			 * 获取goods_items中需要支付的产品的json值
			 */
			JSONObject goods_items_json = data_json.getJSONObject("goods_items");
			// goods_items is a keyed object rather than an array; the "product" object under each
			// key becomes one NeedPayOrderProduct.
			Iterator keys = goods_items_json.keys();
			while (keys.hasNext()) {
				String keys_str = keys.next().toString();
				JSONObject keys_json = goods_items_json.getJSONObject(keys_str);
				String product_str = keys_json.getString("product");
				
				NeedPayOrderProduct needPayOrderProduct = JSON.parseObject(product_str, NeedPayOrderProduct.class);
				needPayOrderProductsList.add(needPayOrderProduct);
				
				Logger.i(TAG, "需要付款的产品: " + needPayOrderProduct.toString()); // 需要付款的产品
			}
		} catch (JSONException e) {
			// Only org.json's JSONException is caught here; resetting all fields keeps values from
			// a previous order out of the getters after a failed parse.
			e.printStackTrace();
			order_single = new AllOrder();
			consignee = new Consignee();
			pay_status = "";
			status = "";
			payInfo = new PayInfo();
			needPayOrderProductsList = new ArrayList<NeedPayOrderProduct>();
		}
	}
	
	/**
	 * 获取订单详情中的单个订单
	 * @return order_single(单个订单)
	 */
	public AllOrder getOrderSingle() {
		
		return order_single;
	}
	
	/**
	 * 获取收货地址
	 * @return consignee(收货地址)
	 */
	public Consignee getConsignee() {
		
		return consignee;
	}
	
	/**
	 * 获取需要支付的产品
	 * @return needPayOrderProductsList(需要支付的产品)
	 */
	public List<NeedPayOrderProduct> getNeedPayOrderProductsList() {
		
		return needPayOrderProductsList;
	}
	
	/**
	 * 获取订单支付状态
	 * @return pay_status(支付状态)
	 */
	public String getPayStatus() {
		
		return pay_status;
	}
	
	/**
	 * 获取订单状态
	 * @return status(订单状态)
	 */
	public String getStatus() {
		
		return status;
	}
	
	/**
	 * 获取支付方式
	 * @return payInfo
	 */
	public PayInfo getPayInfo() {
		
		return payInfo;
	}
}
