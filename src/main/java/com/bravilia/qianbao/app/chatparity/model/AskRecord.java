package com.bravilia.qianbao.app.chatparity.model;

/**
 * 一条比价提问（会话）记录
 */
public class AskRecord {
	/**
	 * 会话 id（服务端 session_id，本地库 parityId 列）
	 */
	public int sessionId;
	/**
	 * 商品名（本地库 title 列）
	 */
	public String goodsName;
	/**
	 * 分类名
	 */
	public String category;
	/**
	 * 提问描述
	 */
	public String content;
	/**
	 * 分类图标地址（本地库 icon_url 列）
	 */
	public String iconUrl;
	/**
	 * 比价截止时间，毫秒（本地库 discount 列）
	 */
	public long downTime;
	/**
	 * 创建时间：本地记录为毫秒，服务端列表为秒
	 */
	public long createTime;
	public long changeTime;
	/**
	 * 发送给的店员数
	 */
	public int sendNum;
	/**
	 * 收到的商品数（服务端列表）
	 */
	public int goodsNum;
}
