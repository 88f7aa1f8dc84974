package com.bravilia.qianbao.model;

/**
 * 店铺商品信息
 */
public final class ProductInfo extends ShopSummary {
	/**
	 * 平台优惠
	 */
	public String braviliaDiscount;
	/**
	 * 店铺等级
	 */
	public int shopLevel;
	/**
	 * 距离
	 */
	public double distance;
	/**
	 * 主营商品
	 */
	public String majorGoods;
	/**
	 * 商家优惠
	 */
	public String shopDiscount;
}
