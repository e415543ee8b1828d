/*
 * Fetches one page of the member's orders from the shop server and parses the reply into lists for
 * an order list view. getOrderListData posts the page number, reads the body and rebuilds every
 * list from the JSON data array. It builds a typed AllOrder list and three flat lists that share
 * the same positions; in each, every order's product items come first and the order's own row
 * follows. The getters return the lists as the most recent call left them, so getOrderListData has
 * to run first; before that they return empty lists.
 */
package com.solveren.engine.impl;

import com.alibaba.fastjson.JSON;
import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.bean.AllOrder;
import com.solveren.bean.NeedPayOrderProduct;
import com.solveren.bean.PayInfo;
import com.solveren.bean.Shipping;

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

public class OrderListImpl
{
	private static final String TAG = "OrderListImpl";
	private String url = "";
	private String strResult = "";
	private HttpPost httpRequest;
	private HttpResponse httpResponse;
	/**
	 * Orders of the current page, parsed straight from the data array, so index i here matches
	 * element i of data.
	 */
	private List<AllOrder> orderList = new ArrayList<AllOrder>();
	/**
	 * Flat display rows: for each order, its NeedPayOrderProduct items, then the AllOrder itself.
	 */
	private List<Object> list_all = new ArrayList<Object>();
	private List<Object> shipping_list = new ArrayList<Object>();
	/**
	 * Same length and positions as list_all. Product rows hold the product object as a
	 * placeholder, and each order row holds that order's Shipping.
	 */
	private List<Object> shipping_list_all = new ArrayList<Object>();
	private List<PayInfo> payInfo_list = new ArrayList<PayInfo>();
	/**
	 * Built like shipping_list_all, except that order rows hold the order's PayInfo.
	 */
	private List<Object> payInfo_list_all = new ArrayList<Object>();
	private Header firstHeader;
	
	public void getOrderListData(int p)
	{
		url = "http://www.shop.example/wap/member-orders.html";
		String page=String.valueOf(p);
		//创建代表请求参数的集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_app", "1");
		params.put("page", page);
		params.put("pay_status", "all");
		try
		{
			InputStream inputStream = HttpClientUtil.getInputStream(params, url);
			strResult = HttpClientUtil.getString(inputStream);   
			
			Logger.i(TAG,"订单列表页数据: "+strResult);
		}catch (Exception e)
		{
			// An empty body makes the JSONObject constructor below throw, so a failed request ends
			// with every list empty.
			strResult = "";
			e.printStackTrace();
		}
		try
		{
			// The lists are replaced, not cleared, before parsing, so each call discards the
			// previous page. If parsing stops partway, they keep only what was added before the
			// failure.
			orderList = new ArrayList<AllOrder>();
			list_all = new ArrayList<Object>();
			shipping_list = new ArrayList<Object>();
			shipping_list_all = new ArrayList<Object>();
			payInfo_list = new ArrayList<PayInfo>();
			payInfo_list_all = new ArrayList<Object>();
			//获得总的jsonObject对象
			JSONObject jsonObject = new JSONObject(strResult);
			//获得jsonObject中的data对象
			String data = jsonObject.getString("data");
			//解析data对象的数据源
			orderList = JSON.parseArray(data, AllOrder.class);
			for (AllOrder allOrder : orderList)
			{
			}
			
			//获得jsonObject中的data对象
			JSONArray data_json_array = jsonObject.getJSONArray("data");
			for (int i = 0; i < data_json_array.length(); i++)
			{
				//获得运送方式
				data_json_array.getJSONObject(i).getJSONObject("shipping");
				String shipping_str = data_json_array.getJSONObject(i).getString("shipping");
				Shipping shipping= JSON.parseObject(shipping_str, Shipping.class);
				shipping_list.add(shipping);
				
				
				//获得支付方式
				String payinfo_str = data_json_array.getJSONObject(i).getString("payinfo");
				PayInfo payInfo=JSON.parseObject(payinfo_str, PayInfo.class);
				payInfo_list.add(payInfo);
			}
			list_all = new ArrayList<Object>();
			//获得jsonObject中的data对象
			JSONArray dataJsonArray = jsonObject.getJSONArray("data");
			// Worked example: order 0 with two goods and order 1 with one give list_all [p0a, p0b,
			// O0, p1a, O1] and shipping_list_all [p0a, p0b, S0, p1a, S1], so one index finds a
			// row's order, shipping and pay info together. orderList.get(i) lines up with element
			// i because both were parsed from the same data array.
			for (int i = 0; i < dataJsonArray.length(); i++)
			{
					dataJsonArray.getJSONObject(i).getJSONObject("shipping");
					
					//获得data中继续获取goods_items对象
					JSONObject goods_items_json = dataJsonArray.getJSONObject(i).getJSONObject("goods_items");
	                //解析goods_items可变的字段
					Iterator keys2 = goods_items_json.keys();
	                //创建一个存储NeedPayOrderProduct对象的集合
	                List<NeedPayOrderProduct> needPayOrderProductsList = new ArrayList<NeedPayOrderProduct>();
	                // goods_items is an object keyed by variable ids, so its entries are walked in
	                // the order keys() yields them.
	                while (keys2.hasNext())
	                {
	                    JSONObject jsonObject2 = goods_items_json.getJSONObject(keys2.next().toString());
	                    jsonObject2.getJSONObject("product");
	                    String product_str = jsonObject2.getString("product");
	                    NeedPayOrderProduct parseObject = JSON.parseObject(product_str, NeedPayOrderProduct.class);
	                    needPayOrderProductsList.add(parseObject);
	                    Logger.i(TAG,""+jsonObject2.toString());
	                    Logger.i(TAG,""+parseObject.getOrder_id());
	                    //将NeedPayOrderProduct对象添加到集合里面
	                    list_all.add(parseObject);
	                    //商品项在运送方式集合中占位，使其与list_all的下标对齐
	                    shipping_list_all.add(parseObject);
	                    //商品项在支付方式集合中占位，使其与list_all的下标对齐
	                    payInfo_list_all.add(parseObject);
	                }
		                
		                
	                    //获得data中的allOrder对象
		                AllOrder allOrder = orderList.get(i);
		                //将AllOrder对象添加到集合中
	                    list_all.add(allOrder);
	                    //将运送方式添加到集合的运送方式的集合里面
	                    shipping_list_all.add(shipping_list.get(i));
	                    //将支付方式添加到集合的支付方式的集合里面
	                    payInfo_list_all.add(payInfo_list.get(i));
			}
			// After a complete parse the three logged sizes are equal.
			Logger.i(TAG,"订单集合的长度是: "+list_all.size()+" 运货方式的长度: "+shipping_list_all.size()+" 支付方式长度是: "+payInfo_list_all.size());
			
			Logger.i(TAG,"订单列表获取数据");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public List<AllOrder> getOrderList()
	{
		return orderList;
	}
	
	public List<AllOrder> getNeedPayOrderList()
	{
		return orderList;
	}
	
	/**
	 * Returns the field itself, so the caller sees the list built by the last getOrderListData
	 * call.
	 */
	public List<Object> getListAll()
	{
		return list_all;
	}
	
	public List<Object> getShippingListAll()
	{
		return shipping_list_all;
	}
	
	public List<Object> getPayInfoListAll()
	{
		return payInfo_list_all;
	}
}
