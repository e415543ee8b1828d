/*
 * Plain stand-in for Umeng's update answer (com.umeng.update.UpdateResponse), served by no registry: the
 * stand-in never finds a newer version, so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
