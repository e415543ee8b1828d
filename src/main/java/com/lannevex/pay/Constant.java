/*
 * Holds the HTTPS endpoint URL of the payment server.
 */
package com.lannevex.pay;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
