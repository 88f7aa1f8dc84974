/*
 * Push broadcast record that adds an id, a state and a creation time to the url, title, content
 * and image it inherits from WebViewData. toString prints all seven values.
 */
package com.bravilia.qianbao.model;

import com.bravilia.qianbao.push.data.WebViewData;

import java.io.Serializable;

/**
 * 推送广播信息
 */

public final class BroadcastInfo extends WebViewData implements Serializable {

    public int id;
    public int state;
    public long createTime;

    public BroadcastInfo() {
    }

    /**
     * Sets only the three inherited text fields; id, state and createTime stay 0.
     */
    public BroadcastInfo(String url, String content, String title) {
        this.url = url;
        this.title = title;
        this.content = content;
    }

    @Override
    public final String toString() {
        return "BroadCastData [title=" + title
                + ", url="
                + url
                + ", image="
                + image
                + ", content="
                + content
                + ", state="
                + state
                + ", create_time="
                + createTime
                + ", id="
                + id
                + "]";
    }
}
