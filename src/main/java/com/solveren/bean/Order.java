/*
 * Declares a bean type with no fields or methods of its own.
 */
package com.solveren.bean;

public class Order {
}
