/*
 * Holds the views of one parity row and has no logic, so whatever code inflates a row must assign
 * each field itself.
 */
package com.bravilia.qianbao.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ParityChatViewHolder {
	final ParityChatFragment owner;
	
	ImageView iconView;
	TextView subtitleView;
    TextView titleView;
    TextView discountView;
    ImageView invalidFlagView;
    TextView priceView;
    TextView countView;
    View dotView;
    TextView detailView;
    TextView timeView;
    TextView descView;
    
    ParityChatViewHolder(ParityChatFragment owner) {
        this.owner = owner;
    }
}
