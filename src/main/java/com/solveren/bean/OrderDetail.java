/*
 * Serializable full order view: items, shipping address, log and coupon lists, cost lines,
 * amounts, status and an isComments flag.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

  private static final long serialVersionUID = 1L;

  public List<OrderItem> orderItems;

  public ShippingAddress shippingAddress;

  public List<OrderLog> orderLogs;
  
  public List<OrderCouponsInfo> orderCouponsInfo;

  /**
   * Every cost and amount field here is a string, so any total built from this class must be
   * parsed by the caller.
   */
  public String costFreight;

  public String costPayment;

  public String costTax;

  public String costProtect;

  public String costItem;

  public boolean isComments;

  public String createTime;

  public String orderId;

  public String orderAmount;// 应付

  public String status;

  public String payedAmount; // 平台已付款金额

  public String totalCount;

  public String orderRemark;

  public String paymentUrl;

}
