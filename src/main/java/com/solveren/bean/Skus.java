/*
 * Empty serializable type with no fields or behavior of its own.
 */
package com.solveren.bean;

import java.io.Serializable;

public class Skus implements Serializable {

}
