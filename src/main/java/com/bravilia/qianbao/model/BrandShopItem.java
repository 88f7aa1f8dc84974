/*
 * Ids and coordinates stay text, so a caller must parse latitude, longitude or an id itself before
 * using it as a number.
 */
package com.bravilia.qianbao.model;

/**
 * 品牌下的店铺；服务器给的每个字段都按字符串保存
 */
public final class BrandShopItem {
	public String brandId;
	public String brandName;
	public String channelId;
	public String channelName;
	public String contactor;
	public String latitude;
	public String longitude;
	public String shopAddress;
	public String shopId;
	public String shopName;
	public String telephone;
}
