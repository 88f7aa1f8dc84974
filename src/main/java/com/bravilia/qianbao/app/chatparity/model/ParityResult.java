/*
 * A serializable result holder with public mutable fields and no methods; callers read and write
 * every field directly.
 */
package com.bravilia.qianbao.app.chatparity.model;

import java.io.Serializable;

/**
 * 快速咨询返回结果
 *
 */
public final class ParityResult implements Serializable {

	/**
     * 返回码
     */
    public int code;

    /**
     * 返回信息
     */
    public String message;

    /**
     * 详情
     */
    public String detail;
	public int count;
	public String note;
	public long timestamp;
	public String label;
}
