/*
 * Handles a tap on a chat message by its type. Picture and discount messages (4 and 5) open
 * ShowImagesActivity with the whole ParityInfo as the "goodsInfo" extra. Location messages (1)
 * show a map chooser for the brand and shop names. Other types and a null goods do nothing.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.util.DialogHelper;

/**
 * Click listener for chat message.
 */
final class ChatMsgClickListener implements View.OnClickListener {

    final ChatMsgActivity activity;
    private ParityInfo goods;

    public ChatMsgClickListener(ChatMsgActivity activity, ParityInfo goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public final void onClick(View view) {
        if (this.goods != null) {
            switch (this.goods.getType()) {
                case 4:
                case 5:
                    // view image
                    Intent intent = new Intent(this.activity.context, ShowImagesActivity.class);
                    // putExtra accepts the ParityInfo only as a Parcelable or Serializable, so the
                    // model must stay one of these.
                    intent.putExtra("goodsInfo", this.goods);
                    this.activity.startActivity(intent);
                    break;
                case 1:
                    // show location
                    String brandName = this.goods.getBrandName();
                    String shopName = this.goods.getShopName();

                    DialogHelper.showMapChooser(this.activity.context, brandName, shopName);
                    break;
                default:
            }
        }
    }
}
