/*
 * A gift-box order with recipient shipping details and its goods. The fixed serialVersionUID,
 * together with an ArrayList of Serializable GifBoxGood, lets the whole order be serialized.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GifBoxOrder implements Serializable {
    private static final long serialVersionUID = 3607279647272307310L;
    public String order_id;
    public String uname;
    public String ship_mobile;
    public String ship_email;
    public String ship_name;
    public String ship_zip;
    public String ship_addr;
    public String ship_id;
    public ArrayList<GifBoxGood> goods;
}
