/*
 * Wraps the brandList of BrandFlashSaleInfo entries.
 */
package com.solveren.bean;

import java.util.List;

public class FlashSaleInfo {

    public List<BrandFlashSaleInfo> brandList;

}
