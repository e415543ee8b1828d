/*
 * Serializable record of one article entry, made of public string fields plus a nested Video.
 * Counts and flags such as commentnum, follownum and isfollow are kept as strings, not numbers.
 */
package com.solveren.bean;

import java.io.Serializable;

public class Article implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public String memberheader;
    public String membername;
    public String articletype;
    public String dateline;
    public String memberid;
    public String articleid;

    public String commentnum;
    public String isfollow;
    public String follownum;
    public String isdaren;
    public Video video;

}
