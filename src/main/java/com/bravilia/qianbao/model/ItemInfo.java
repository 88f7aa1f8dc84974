/*
 * Plain field holder for an order number, reason, money amount, type, verify state, state and
 * creation time.
 */
package com.bravilia.qianbao.model;

public final class ItemInfo {
	public String orderNumber;
	public String reason;
	public int id;
	public int type;
	public int verifyState;
	public float money;
	public long createTime;
	/**
	 * 状态
	 */
	public int state;
}
