package com.bravilia.qianbao.model;

import java.util.ArrayList;

/**
 * 地址信息
 */
public final class GeoInfo {
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 精度
	 */
	public double accuracy;
	/**
	 * Raw list; element type is set by whoever fills it.
	 */
	public ArrayList points;
}
