package com.bravilia.qianbao.model;

/** 
 * 价格信息
 */
public final class PriceInfo {
	/**
	 * 价格
	 */
	public double amount;
	/**
	 * shopName and orderNumber are free text, null until set.
	 */
	public String shopName;
	public String orderNumber;
}
