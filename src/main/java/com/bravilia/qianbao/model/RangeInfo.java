package com.bravilia.qianbao.model;

/**
 * 范围信息
 */
public final class RangeInfo {
	/**
	 * Plain holder; all values default to zero.
	 */
	public double centerX;
	public double centerY;
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public double radius;
}
