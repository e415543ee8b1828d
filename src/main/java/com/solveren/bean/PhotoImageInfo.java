package com.solveren.bean;

/**
 * memberId and userImg are strings, both null until assigned.
 */
public class PhotoImageInfo {

    public String memberId;
    public String userImg;

}
