/*
 * Invoice option with string taxType and taxName, and a boolean isSelect that is false until set.
 */
package com.solveren.bean;

public class InvoiceType {
    public String taxType;
    public String taxName;
    public boolean isSelect;
}
