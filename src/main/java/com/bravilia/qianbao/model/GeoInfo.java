/*
 * Plain holder of picked, unpicked and total money amounts plus an untyped records list.
 */
package com.bravilia.qianbao.model;

import java.util.ArrayList;

/**
 * 地址信息
 */
public final class GeoInfo {
	public double pickedMoney;
	public double unPickedMoney;
	public double totalMoney;
	public ArrayList records;
}
