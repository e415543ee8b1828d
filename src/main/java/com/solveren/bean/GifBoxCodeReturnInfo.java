/*
 * Return info that adds a gift-box order and a need_profile flag.
 */
package com.solveren.bean;

public class GifBoxCodeReturnInfo extends BaseReturnInfo {

    public GifBoxOrder order;
    public boolean need_profile;
}
