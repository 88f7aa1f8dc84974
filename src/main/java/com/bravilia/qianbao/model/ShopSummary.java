/*
 * Unlike BrandShopItem, coordinates are already doubles here and default to zero when unset.
 */
package com.bravilia.qianbao.model;

/**
 * 店铺列表项
 */
public class ShopSummary {
	public String shopId;
	public String telephone;
	public String shopAddress;
	public String shopName;
	public String brandName;
	public String categoryName;
	/**
	 * 经度、纬度
	 */
	public double longitude;
	public double latitude;
}
