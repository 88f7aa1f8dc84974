/*
 * Opens ShowImagesActivity for one goods item when tapped. It passes the ParityInfo as "goodsInfo"
 * and the index given at construction as "curIndex". With a null goods the tap does nothing.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;

/**
 * Listener for showing images.
 */
final class ShowImagesClickListener implements View.OnClickListener {

    final BaseFragmentActivity activity;
    private ParityInfo goodsInfo;
    private int curIndex;

    public ShowImagesClickListener(BaseFragmentActivity activity, ParityInfo goodsInfo, int curIndex) {
        this.activity = activity;
        this.goodsInfo = goodsInfo;
        this.curIndex = curIndex;
    }

    @Override
    public final void onClick(View view) {
        if (this.goodsInfo != null) {
            Intent intent = new Intent(activity.context, ShowImagesActivity.class);
            intent.putExtra("goodsInfo", this.goodsInfo);
            intent.putExtra("curIndex", this.curIndex);
            activity.startActivity(intent);
        }
    }
}
