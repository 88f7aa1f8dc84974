/*
 * A serializable order record whose public fields are assigned directly, with no checks or
 * defaults beyond the language's null and zero. Paired fields such as sequence and seq, or
 * orderCreator and creator, stand for one value, so a reader has to know which parser filled the
 * object. Because the class implements Serializable, any field type added later must be
 * serializable too.
 */
package com.bravilia.qianbao.model;

import java.io.Serializable;

/**
 * 订单详情：与 OrderInfo 对应，但多数字段按服务器原文保存为字符串
 */
public final class OrderDetail implements Serializable {
	/**
	 * 序号（OrderDetailParser 写 sequence，OrderInfoParser 写 seq）
	 */
	public int sequence;
	/**
	 * Stays zero when only sequence was filled, so read the one that matches the parser used.
	 */
	public int seq;
	/**
	 * 状态
	 */
	public int state;
	public int shoppingId;
	/**
	 * 订单类型（PayOrder 读取）
	 */
	public int type;

	/**
	 * 当前价格、实际支付价格、支付总价格、预订定金、xinwo价格
	 */
	public double currentPrice;
	public double priceReal;
	public double priceTotal;
	public double pricePre;
	public double braviliaPrice;

	/**
	 * 创建者（OrderDetailParser 写 orderCreator，OrderInfoParser 写 creator）
	 */
	public String orderCreator;
	public String creator;
	public String userPhone;
	public String preFlag;
	public String sales;
	public String salesId;
	public String salesName;
	public String brandId;
	public String brandName;
	public String shopId;
	public String shopName;
	public String shopAddress;
	public String channelId;
	public String channelName;
	/**
	 * Unlike the price doubles above, this is raw text, so parse it before comparing or summing.
	 */
	public String contractPrice;
	public String payType;
	public String userId;
	public String content;
	public String createType;
	public String contractImageNum;
	public String contractImage1;
	public String contractImage2;
	public String contractImage3;
	/**
	 * 创建时间戳（字符串）
	 */
	public String createTime;
	/**
	 * 订单号码
	 */
	public String orderNumber;
	public String title;
	public String price;
	public String description;
}
