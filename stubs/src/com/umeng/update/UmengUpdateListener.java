/*
 * Plain stand-in for Umeng's auto-update callback (com.umeng.update.UmengUpdateListener), served by no
 * registry: told the answer of each check.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
