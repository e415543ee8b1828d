package com.solveren.bean;

/**
 * isSelect starts false; id and type are separate strings.
 */
public class PaymentChannel {

    public String id;
    public String type;
    public String name;
    public String intro;
    public boolean isSelect;

}
