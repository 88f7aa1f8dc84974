package com.bravilia.qianbao.app.pay.model;

import com.bravilia.qianbao.model.OrderDetail;

import java.io.Serializable;

public final class PayOrder implements Serializable  {
	/** 订单编号 */
	public String orderNumber;
	/** 商家名称 */
	public String shopName;
	/** 订单描述 */
	public String description;
	/** 订单状态 */
	public int state;
	/** 订单价格 */
	public double price;
	/** 订单类型 */
	public int type;
	/** 创建时间 */
	public long createTime;

	public PayOrder() {
	}

	/**
	 * Every numeric string field is parsed here, so a null or malformed price, createTime or state
	 * makes the constructor throw.
	 */
	public PayOrder(OrderDetail orderDetail) {
		type = orderDetail.type;
		price =Double.parseDouble(orderDetail.price);
        createTime =Long.parseLong(orderDetail.createTime);
		orderNumber = orderDetail.orderNumber;
		shopName =orderDetail.shopName;
		state = Integer.parseInt(orderDetail.state);
		description = orderDetail.description;
	}

}
