/*
 * One good inside a gift box. The fixed serialVersionUID keeps serialized copies readable while
 * the fields stay compatible.
 */
package com.solveren.bean;

import java.io.Serializable;

/**
 * 礼品盒中商品实体类
 *
 */
public class GifBoxGood implements Serializable {
    private static final long serialVersionUID = -5416355071007591359L;
    public String good_id;
    public String name;
    public String img;
    public String num;
}
