/*
 * Plain holder of money totals plus brand, normal-business and unpaid counts; it has no behaviour.
 */
package com.bravilia.qianbao.model;

public final class MetricsInfo {
	public double money;
	public double totalMoney;
	public double income;
	public double pickedMoney;
	public double unPickedMoney;
	public int brandNum;
	public int normalBusinessNum;
	public int unpaidNum;
}
