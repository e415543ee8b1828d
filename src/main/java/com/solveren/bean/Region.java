/*
 * Region node with id and localName; isLeaf is a boxed Boolean, so it can be null as well as true
 * or false.
 */
package com.solveren.bean;

public class Region {

    public String id;
    public String localName;
    public Boolean isLeaf;

}
