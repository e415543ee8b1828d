/*
 * Serializable address record made of strings, except isDefault. isDefault is a boxed Boolean, so
 * null is possible and distinct from false, and unboxing a null throws.
 */
package com.solveren.bean;

import java.io.Serializable;

public class ShippingAddress implements Serializable {

  private static final long serialVersionUID = 1L;

  public String id;
  public Boolean isDefault;
  public String name;
  public String mobile;
  public String tel;
  public String area;
  public String areaFormat;
  public String address;
  public String zip;

  public String areaValue;

  public String time;
  public String date;

}
