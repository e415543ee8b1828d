/*
 * Top-level list of Category trees under items; it declares no serialVersionUID.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable{
    public List<Category> items;
}
