/*
 * Order confirmation data: GoodInfo lines, an address, option lists and coupon pages. totalPrice,
 * feePrice and payPrice are held as floats rather than strings.
 */
package com.solveren.bean;

import java.util.List;

public class SureOrderInfo {
	public List<GoodInfo> optionalGoodInfos;
	public ShippingAddress optionalShippingAddress;
	public List<DeliveryChannel> optionalDeliveryChannels;
	public List<PaymentChannel> optionalPaymentChannels;
	public List<InvoiceType> optionalInvoiceTypes;
	public List<CouponInfo> optionalCouponInfos;
	public float totalPrice;
	public float feePrice;
	public float payPrice;
}
