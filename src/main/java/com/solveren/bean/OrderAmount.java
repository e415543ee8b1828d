/*
 * Serializable order totals: product amount, discount, four cost lines and the payment amount. All
 * are strings, so callers must parse them before summing.
 */
package com.solveren.bean;

import java.io.Serializable;

public class OrderAmount implements Serializable {

    private static final long serialVersionUID = 1L;
    public String productAmount;
    public String orderDiscountAmount;
    public String costFreight;
    public String costProtect;
    public String costPayment;
    public String costTax;
    public String paymentAmount;

}
