/*
 * Serializable wrapper that carries one OrderDetail in its info field.
 */
package com.bravilia.qianbao.model;

import java.io.Serializable;

/**
 * 数据信息封装类
 */
public final class DataHolder implements Serializable {
	public OrderDetail info;
}
