/*
 * Static partner settings: partner and seller IDs, the merchant's RSA private key, the payment
 * service's RSA public key and the plugin package file name.
 */
package com.lannevex.pay;

public class PartnerConfig {
	// 合作商的id
	public static final String PARTNER = "YOUR_PARTNER_ID";

	// 支付宝的收款账号
	public static final String SELLER = "YOUR_SELLER_ID";

	/**
	 * 商户的私钥
	 */
	public static final String RSA_PRIVATE = 
		"YOUR_RSA_PRIVATE_KEY";

	// 支付宝的公钥，无需修改该值
	public static final String RSA_ALIPAY_PUBLIC = 
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDRrGEfOO8hdTPHoRNjGrN0iv0" +
		"nlZMy/NHf2Yi HfejSj58mPLYd5vUgy+xyl5Jl650MbwLrToI9ChlaJ8elPpBoJ0x" +
		"IHPE0fHkea0CW2jd+0yCJJKouBDWdCcBgJ8MHOzijyHibOZxtH/3vm3YPxVQEZjx" +
		"qKtmLKXUxPvrn7lpGwIDAQAB";

	/**
	 * Concatenated at compile time into one constant file name.
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp" + ".apk";
}
