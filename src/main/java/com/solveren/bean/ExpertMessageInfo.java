/*
 * Wraps a single ExpertInfo under the member field.
 */
package com.solveren.bean;

public class ExpertMessageInfo {

    public ExpertInfo member;

}
