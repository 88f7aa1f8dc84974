/*
 * Holds a single url string, null until assigned, with no behaviour.
 */
package com.bravilia.qianbao.model;

/**
 * 文本信息
 */
public final class TextInfo {
	public String url;
}
