/*
 * Serializable data holder with four public string fields and no behavior of its own.
 */
package com.solveren.bean;

import java.io.Serializable;

public class AdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String link;
    public String type;
    public String id;
    public String info;

}
