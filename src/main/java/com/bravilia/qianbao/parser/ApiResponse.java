/*
 * Holds one parsed reply; errorCode keeps -100 when the reply was empty.
 */
package com.bravilia.qianbao.parser;

public final class ApiResponse {
	public int errorCode = -100;
	public String errorMsg;
	public boolean success;
	public int imCount;
	public Object extra;
	public Object data;
	public int type;
}
