/*
 * Plain stand-in for QQ Connect (com.tencent.tauth), served by no registry: the QQ client counts as
 * installed and a login completes at once for a stand-in QQ user.
 */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
	public String errorDetail;
}
