package com.bravilia.qianbao.model;

/**
 * Plain holder; fields default to zero.
 */
public final class MetricsInfo {
	/**
	 * 上下左右
	 */
	public double top;
	public double bottom;
	public double left;
	public double right;
	public double zoom;
	public int id;
	public int level;
	public int kind;
}
