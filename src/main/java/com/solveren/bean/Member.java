/*
 * Account record with string identity and level fields, int point and experience, and int counters
 * for cart items, messages and orders.
 */
package com.solveren.bean;

public class Member {

    public String id;
    public String uname;
    public String name;
    public String sex;
    public String email;
    public String nickName;
    public String mobile;
    public String levelID;
    public String levelName;
    public String currency;
    public String cur;
    public int point;
    public int experience;
    public String advance;

    public String userImg;
    public int quantityOfCartItems;

    public int quantityOfMessage;
    public int quantityOfOrder;
    
    /**
     * noPay, noComment and noGet are separate ints, and each stays 0 unless it is set.
     */
    public int noPay;

    public int noComment;

    public int noGet;

}
