package com.bravilia.qianbao.model;

/**
 * Plain holder; all numeric fields default to zero.
 */
public final class ItemInfo {
	public String title;
	public String link;
	public int type;
	public int width;
	public int height;
	public float ratio;
	public long timestamp;
	/**
	 * 数量
	 */
	public int count;
}
