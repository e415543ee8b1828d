/*
 * Pairs a session string with a Member record.
 */
package com.solveren.bean;

public class LoginInfo {

    public String session;
    public Member member;

}
