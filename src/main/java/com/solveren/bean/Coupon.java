package com.solveren.bean;

import java.io.Serializable;

/**
 * statusCode is an int while status is a String; isSelect defaults to false.
 */
public class Coupon implements Serializable {

  private static final long serialVersionUID = 1L;

  public String name;
  public String code;
  public String memcCode;
  public String discount;
  public String timeF;
  public String timeT;
  public String couponIdent;
  public String active;
  public int statusCode;
  public String status;
  
  public boolean isSelect;

}
