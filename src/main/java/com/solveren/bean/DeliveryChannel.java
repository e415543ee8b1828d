/*
 * Serializable delivery option whose isSelect starts false for each new instance until something
 * sets it.
 */
package com.solveren.bean;

import java.io.Serializable;

public class DeliveryChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public boolean isCod;
    public String intro;
    public String money;
    public boolean isSelect = false;

}
