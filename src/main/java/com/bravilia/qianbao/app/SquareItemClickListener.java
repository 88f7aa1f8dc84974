/*
 * Opens the tapped broadcast of the square list in SquareWebActivity and reports the view to
 * analytics.
 */
package com.bravilia.qianbao.app;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.analytics.agent.Analytics;
import com.bravilia.qianbao.app.webview.SquareWebActivity;
import com.bravilia.qianbao.model.BroadcastInfo;

import java.util.HashMap;

/**
 * 列表点击
 */
final class SquareItemClickListener implements AdapterView.OnItemClickListener {
    final SquareFragment fragment;
    SquareItemClickListener(SquareFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long rowId) {
        // 列表带有头部，位置需减一
        BroadcastInfo broadcast = fragment.adapter.getBroadcast(position - 1);
        // The broadcast object goes to the activity under the "webItem" key.
        SquareFragment.openActivity(fragment,
                SquareWebActivity.class,
                "webItem",
                broadcast);

        Context context = fragment.context;
        String id = String.valueOf(broadcast.id);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("id", id);
        // Logs a "squareDetail" event whose only value is the broadcast id as text; for example,
        // id 42 sends id="42".
        Analytics.onEvent(context, "squareDetail", values);
    }
    
}
