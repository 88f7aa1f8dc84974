/*
 * Holds the id, name and phone parsed from one "shop_sales" entry, together with the owning
 * activity.
 */
package com.bravilia.qianbao.app.interact;

final class ShopSale
{

	public String id;
	
	public String name;
	
	public String phone;
	
	final ShopInfoActivity activity;
	
	ShopSale(final ShopInfoActivity activity)
	{
		this.activity = activity;
	}
	
}
