/*
 * A serializable push payload of a link, a title and body text; each getter returns its field
 * unchanged.
 */
package com.bravilia.qianbao.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public final class PushMessage implements Serializable {
	public String url;
	public String title;
	public String content;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
