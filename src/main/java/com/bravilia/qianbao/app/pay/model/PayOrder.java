package com.bravilia.qianbao.app.pay.model;

import android.text.TextUtils;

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
	/** 标题 */
	public String title;
	/** 商家编号 */
	public int shopId;
	/** 购物单编号 */
	public int shoppingId;

	public PayOrder() {
	}

	/**
	 * Every numeric string field is parsed here, so a null or malformed price or createTime makes
	 * the constructor throw.
	 */
	public PayOrder(OrderDetail orderDetail) {
		type = orderDetail.type;
		price =Double.parseDouble(orderDetail.price);
        createTime =Long.parseLong(orderDetail.createTime);
		orderNumber = orderDetail.orderNumber;
		shopName =orderDetail.shopName;
		state = orderDetail.state;
		description = orderDetail.description;
		title = orderDetail.title;
		shopId = TextUtils.isEmpty(orderDetail.shopId) ? 0 : Integer.parseInt(orderDetail.shopId);
		shoppingId = orderDetail.shoppingId;
	}

}
