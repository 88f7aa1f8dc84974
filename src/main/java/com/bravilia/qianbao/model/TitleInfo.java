/*
 * Holds a single order number, which stays null until assigned.
 */
package com.bravilia.qianbao.model;

/**
 * 标题信息
 */
public final class TitleInfo {
	public String orderNumber;
}
