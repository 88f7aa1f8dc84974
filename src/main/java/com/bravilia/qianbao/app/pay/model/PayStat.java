package com.bravilia.qianbao.app.pay.model;

import java.io.Serializable;

/**
 * 关于支付的类型与状态的部分
 *
 */
public final class PayStat implements Serializable {
	/** 类型 */
	public int type;
	/** 状态 */
	public int status;
	/* 交易额 */
    public double amount;

}
