/*
 * Declares an empty class with no fields or methods.
 */
package com.solveren.bean;

public class CartCheck {
}
