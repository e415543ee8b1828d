/*
 * Serializable order summary held in MyOrderInfo lists. It is lighter than OrderDetail, with no
 * logs or coupon lists, and its amounts stay strings.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  public List<OrderItem> orderItems;

  public ShippingAddress shippingAddress;

  public String costFreight;

  public boolean isComments;

  public String createTime;

  public String orderId;

  public String orderAmount;// 应付

  public String status;

  public String totalCount;

  public String paymentUrl;

  /**
   * This field is named orderMark, unlike orderRemark in OrderDetail, so a mapper that matches by
   * name fills each only from its own key.
   */
  public String orderMark;

  public String orderTotalAmount;
  public String orderCouponAmount;

}
