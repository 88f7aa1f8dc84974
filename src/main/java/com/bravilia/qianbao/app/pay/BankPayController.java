package com.bravilia.qianbao.app.pay;

/**
 * Holds only the bank activity reference.
 */
public final class BankPayController
{

	public BankPayController(BankActivity bankacivity)
	{
		activity = bankacivity;
	}

	final BankActivity activity;
}
