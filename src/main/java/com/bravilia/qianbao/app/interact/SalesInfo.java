/*
 * Holds one salesperson's telephone, shop, name, brand and formatted discount text.
 */
package com.bravilia.qianbao.app.interact;

final class SalesInfo {

	final SalesInfoActivity activity;

	String telephone;
	String shopName;
	String name;
	String brandName;
	String discount;

	SalesInfo(SalesInfoActivity activity) {
		this.activity = activity;
	}

}
