/*
 * Declares an empty class with no fields or methods.
 */
package com.lannevex.utils;

public class ReadFile
{
}
