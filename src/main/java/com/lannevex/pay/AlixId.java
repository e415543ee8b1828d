/*
 * Request codes for pay and install-check, numbered upward from BASE_ID.
 */
package com.lannevex.pay;

public final class AlixId {
	public static final int BASE_ID = 0;
	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
