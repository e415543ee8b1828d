/*
 * Deprecated return info that wraps an ImageHttpInfo in its image field.
 */
package com.solveren.bean;

/**
 * 图片返回信息
 *
 */
@Deprecated
public class ImageReturnInfo extends BaseReturnInfo {
    public ImageHttpInfo image;
}
