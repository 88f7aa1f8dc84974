/*
 * Plain holder of seven double amounts, among them income, cash, freeze and consume, with no
 * behaviour.
 */
package com.bravilia.qianbao.model;

/**
 * 范围信息
 */
public final class RangeInfo {
	public double income;
	public double incomeAll;
	public double money;
	public double cash;
	public double freeze;
	public double amount;
	public double consume;
}
