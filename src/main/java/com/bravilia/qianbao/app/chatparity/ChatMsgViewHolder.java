/*
 * Caches the child views of one chat row so ChatMsgAdapter can rebind a reused row without
 * repeated lookups; fields are set once at inflation, and locationIcon may be null.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for parity chat message.
 */
final class ChatMsgViewHolder {

    TextView timeText;
    TextView contentText;
    View discountLayout;
    View locationIcon;
    ImageView pictureView;
    ImageView productImage;
    TextView imageCountText;
    TextView descText;
    TextView originalPriceText;
    TextView discountPriceText;

    final ChatMsgActivity activity;

    ChatMsgViewHolder(ChatMsgActivity activity) {
        this.activity = activity;
    }
}
