/*
 * Pairs an orderId string with a paymentUrl string.
 */
package com.solveren.bean;

public class SubmitInfo {

    public String orderId;
    public String paymentUrl;

}
