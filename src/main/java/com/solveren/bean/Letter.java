/*
 * Holds a list of BrandList groups under the field letter.
 */
package com.solveren.bean;

import java.util.List;

public class Letter {

    public List<BrandList> letter;

}
