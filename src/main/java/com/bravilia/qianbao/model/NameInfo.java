package com.bravilia.qianbao.model;

/** 
 * 节省金额、支付金额
 */
public final class NameInfo {
	/**
	 * Both null until set.
	 */
	public String savedMoney;
	public String paidMoney;
}
