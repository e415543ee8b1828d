package com.lannevex.utils;

/**
 * 列表行控件缓存的旧名字，方法在 com.solveren.util.ViewHolder。
 */
public class ViewHolder extends com.solveren.util.ViewHolder {
}
