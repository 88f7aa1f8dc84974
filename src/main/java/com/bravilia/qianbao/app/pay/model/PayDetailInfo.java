package com.bravilia.qianbao.app.pay.model;

import com.bravilia.qianbao.model.OrderInfo;

import java.io.Serializable;

/**
 * One row of the payment screen's history: a payment (type 0), a clerk header (type 2), the goods
 * of an order (type 3) or the ask-price hint (type 4). Times are in seconds.
 */
public final class PayDetailInfo implements Serializable {
    public int type;
    public long createTime;
    public long payTime;

    /* payment */
    public String orderNumber;
    public String brandName;
    public String shopName;
    public String salesName;
    public String salesId;
    public String title;
    public double priceTotal;
    public double coupon;
    public double givenCoupon;
    public double priceReal;
    public double deduction;

    /* goods of an order */
    public String id;
    public String content;
    public double money;
    public String thumb1;
    public String thumb2;
    public String thumb3;
    public String thumb4;
    public String thumb5;
    public String thumb6;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
    public String image5;
    public String image6;

    /**
     * Leaves type at 0, so a bare instance is a payment row.
     */
    public PayDetailInfo() {
    }

    /** A header row that introduces the clerk. */
    public PayDetailInfo(String salesName, String salesId, String shopName) {
        this.type = 2;
        this.salesName = salesName;
        this.salesId = salesId;
        this.shopName = shopName;
    }

    /** The "ask for a price" hint row shown after a payment. */
    public PayDetailInfo(byte unused) {
        this.type = 4;
    }

    /** The payment as the order that the payment detail screen shows. */
    public OrderInfo toOrderInfo() {
        OrderInfo order = new OrderInfo();
        order.state = 1;
        order.orderNumber = orderNumber;
        order.brandName = brandName;
        order.shopName = shopName;
        order.salesName = salesName;
        order.sales = salesId;
        // Both contractPrice and priceTotal take the same total.
        order.contractPrice = priceTotal;
        order.priceTotal = priceTotal;
        // The total less the deduction: priceTotal 1000 with deduction 50 gives 950.
        order.braviliaPrice = priceTotal - deduction;
        order.coupon = coupon;
        order.givenCoupon = givenCoupon;
        order.priceReal = priceReal;
        // Times are copied unchanged, still in seconds.
        order.createTime = createTime;
        order.payTime = payTime;
        return order;
    }
}
