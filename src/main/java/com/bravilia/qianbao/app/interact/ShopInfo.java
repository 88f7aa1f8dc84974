/*
 * A mutable record of one shop: names and category, map position, discount texts with their URLs,
 * level, advantage, tags and its sales. The constructor sets only activity, so every other field
 * stays null or zero until a caller assigns it.
 */
package com.bravilia.qianbao.app.interact;

import java.util.ArrayList;

/**
 * One shop's details as ShopInfoParser reads them for ShopInfoActivity.
 */
final class ShopInfo
{

	public String brandName;

	public String shopName;

	public String categoryName;

	public double latitude;

	public double longitude;

	public String discount;

	public ArrayList<ShopSale> sales;

	public int level;

	public String advantage;

	public String braviliaDiscount;

	public String braviliaDiscountUrl;

	public String shopDiscount;

	public String shopDiscountUrl;

	public String tags;

	final ShopInfoActivity activity;

	ShopInfo(final ShopInfoActivity activity)
	{
		this.activity = activity;
	}

}
