package com.solveren.bean;

import java.io.Serializable;

/**
 * time and text are both strings; no ordering is applied here.
 */
public class OrderLog implements Serializable {

    private static final long serialVersionUID = 1L;
    public String time;
    public String text;

}
