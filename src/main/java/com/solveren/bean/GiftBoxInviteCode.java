/*
 * Holds a single invitation code string in a public field.
 */
package com.solveren.bean;

/**
 * GiftBox中实体类含邀请码
 *
 */
public class GiftBoxInviteCode {
    public String inv_code;
}
