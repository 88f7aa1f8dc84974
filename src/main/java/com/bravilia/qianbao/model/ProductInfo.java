package com.bravilia.qianbao.model;

/**
 * 店铺商品信息
 */
public final class ProductInfo extends ShopSummary {
	/**
	 * 商品编码
	 */
	public String sku;
	/**
	 * 商品数量
	 */
	public int quantity;
	/**
	 * 商品价格
	 */
	public double price;
	/**
	 * 商品颜色
	 */
	public String color;
	/**
	 * 商品品牌
	 */
	public String brand;
}
