/*
 * Holds a final reference to the BraviLiaWebViewActivity passed to its constructor.
 */
package com.bravilia.qianbao.app.webview;

final class ActivityHolder {

    final BraviLiaWebViewActivity activity;

    ActivityHolder(BraviLiaWebViewActivity activity) {
        this.activity = activity;
    }

}
