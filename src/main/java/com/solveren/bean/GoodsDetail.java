/*
 * Serializable goods detail whose params, props and customTabs are lists of raw, untyped Maps, so
 * callers must cast each entry's values themselves.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String goodsId;
    public String title;
    public String intro;

    public List<Map> params;
    public List<Map> props;
    public List<Map> customTabs;
}
