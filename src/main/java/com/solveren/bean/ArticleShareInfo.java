/*
 * Holds two strings, headimage and title, and has no behavior.
 */
package com.solveren.bean;

public class ArticleShareInfo {

    public String headimage;
    public String title;

}
