/*
 * Serializable coupon record with public string fields, two independent selection flags, and
 * snake-case accessors for the code and name.
 */
package com.solveren.bean;

import java.io.Serializable;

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

  // 旧下单页 (SubmitOrderActivity) 的优惠券勾选, 与 ui 的 isSelect 分开
  private boolean checked;

  public Coupon() {
  }

  public Coupon(String memc_code, String cpns_name) {
    this.memcCode = memc_code;
    this.name = cpns_name;
  }

  /**
   * getMemc_code and getCpns_name read memcCode and name, the same fields the two-argument
   * constructor sets, so those values round-trip through them.
   */
  public String getMemc_code() {
    return memcCode;
  }

  public String getCpns_name() {
    return name;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

}
