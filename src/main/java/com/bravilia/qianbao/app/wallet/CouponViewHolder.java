/*
 * Holds the action button and three text views of one coupon row, together with the owning
 * activity.
 */
package com.bravilia.qianbao.app.wallet;

import android.widget.Button;
import android.widget.TextView;

final class CouponViewHolder {
    final CouponActivity activity;
    Button actionButton;
    TextView amountView;
    TextView descView;
    TextView statusView;

    CouponViewHolder(CouponActivity activity) {
        this.activity = activity;
    }

}
