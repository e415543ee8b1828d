package com.lannevex.constant;

/**
 * 全局参数的旧名字，字段都在 com.solveren.util.GloableParams。
 */
public class GloableParams extends com.solveren.util.GloableParams {
}
