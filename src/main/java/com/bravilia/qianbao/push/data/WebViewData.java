/*
 * Holds a link and image for a page view and can be filled from a push message's getters or from a
 * notification; type and action are left unset by both copy constructors.
 */
package com.bravilia.qianbao.push.data;

import com.bravilia.qianbao.model.PushMessage;

import java.io.Serializable;

public class WebViewData extends BasePushData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	public String image;

	public WebViewData(PushMessage data) {
		this.url = data.getUrl();
		this.title = data.getTitle();
		this.content = data.getContent();
	}

	public WebViewData(NotificationData data) {
		this.url = data.url;
		this.title = data.title;
		this.content = data.content;
		this.image = data.image;
	}

	public WebViewData() {
	}
}
