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
	 * label and code are free text, null until set.
	 */
	public String label;
	public String code;
}
