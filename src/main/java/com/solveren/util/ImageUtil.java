package com.solveren.util;

/**
 * 图片工具的新名字，方法都在 com.lannevex.utils.ImageUtil。
 */
public class ImageUtil extends com.lannevex.utils.ImageUtil {
}
