/*
 * Minimal response base of code and message strings, extended by ReturnListInfoNew and
 * ReturnObjectInfoNew.
 */
package com.solveren.bean;

public class BaseReturnInfoNew {
    public String code;
    public String message;
}
