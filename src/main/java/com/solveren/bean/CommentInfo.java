/*
 * Serializable data for commenting on one ordered product: ids, display text, an int start, and
 * string price and number.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommentInfo implements Serializable {

  private static final long serialVersionUID = 1L;
  public String goodsId;
  public String productId;
  public String goodsImg;
  public String productName;
  public String specInfo;
  public String orderId;
  public String commentContent;
  public int start;
  public String price;
  public String number;
  /**
   * Images are held two ways, keyed by Integer in imgMap and in order in picList. Nothing here
   * keeps the two in step.
   */
  public Map<Integer, String> imgMap;
  public List<String> picList;

}
