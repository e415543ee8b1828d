package com.solveren.bean;

import java.io.Serializable;

/**
 * quantity and salePrice are strings; parse both before computing a line total.
 */
public class OrderItem implements Serializable {

  private static final long serialVersionUID = 1L;
  public String productId;
  public String title;
  public String logoUrl;
  public String quantity;
  public String salePrice;
  public String specInfo;
  public String itemType;

}
