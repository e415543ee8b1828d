/*
 * Serializable checkout payload that groups cart products, address, delivery, payment and invoice
 * options, order amounts, used coupons and promotions. The four string fields after the existing
 * note hold values by id.
 */
package com.solveren.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<ProductInCart> products;
    public ShippingAddress optionalShippingAddress;
    public List<DeliveryChannel> optionalDeliveryChannels;
    public List<PaymentChannel> optionalPaymentChannels;
    public List<InvoiceType> optionalInvoiceTypes;
    public OrderAmount orderAmount;
    /**
     * md5 is carried as an opaque string; nothing in this class computes or checks it.
     */
    public String md5;
    public List<Coupon> usedCouponsInfo;

    // 值存放:
    public String shippingAddressId;
    public String deliveryTypeId;
    public String paymentTypeId;
    public String invoiceType;
    
    public List<Promotion> promotions;

}
