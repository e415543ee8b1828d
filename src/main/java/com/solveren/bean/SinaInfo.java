/*
 * Holds a single name string.
 */
package com.solveren.bean;

public class SinaInfo {

    public String name;

}
