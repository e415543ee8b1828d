/*
 * Plain holder of three strings: title, name and authUrl.
 */
package com.solveren.bean;

public class AuthInfo {

    public String title;

    public String name;

    public String authUrl;

}
