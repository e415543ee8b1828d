package com.lannevex.utils;

import com.solveren.util.ToastUtil;

/**
 * Toast 工具的旧名字，方法都在 com.solveren.util.ToastUtil。
 */
public class ToastUtils extends ToastUtil {
}
