package com.bravilia.qianbao.model;

/** 
 * 保存键、值
 */
public final class NameInfo {
	/**
	 * Plain key and value pair, both null until set.
	 */
	public String key;
	public String value;
}
