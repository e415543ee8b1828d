/*
 * Holds headimage and videotime strings for the video nested in an Article.
 */
package com.solveren.bean;

public class Video {

    public String headimage;
    public String videotime;

}
