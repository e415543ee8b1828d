/*
 * Holds an Order together with paymentUrl and paymentTypeId strings.
 */
package com.solveren.bean;

public class SubmitOrderInfo {

    public Order order;
    public String paymentUrl;
    public String paymentTypeId;
    

}
