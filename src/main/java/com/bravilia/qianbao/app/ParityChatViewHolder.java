package com.bravilia.qianbao.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches row views so the adapter does not look them up again on each bind.
 */
final class ParityChatViewHolder {
	final ParityChatFragment owner;
	
	ImageView iconView;
	TextView subtitleView;
    TextView titleView;
    TextView tagView;
    ImageView badgeView;
    TextView priceView;
    TextView countView;
    View itemView;
    TextView detailView;
    TextView nameView;
    TextView timeView;
    
    ParityChatViewHolder(ParityChatFragment owner) {
        this.owner = owner;
    }
}
