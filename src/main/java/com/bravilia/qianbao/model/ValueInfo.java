/*
 * Holds a single string value, null until assigned, with no behaviour.
 */
package com.bravilia.qianbao.model;

/**
 * 单值信息
 */
public final class ValueInfo {
	public String value;
}
