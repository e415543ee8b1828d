/*
 * Serializable holder of two string fields, l and m, with no behavior.
 */
package com.solveren.bean;

import java.io.Serializable;

public class GoodsImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String l;
    public String m;

}
