/*
 * Handles one coupon order from two sides: the dialog's right button opens a share dialog backed
 * by CouponShareCallback, the left button asks the activity to receive the coupon, and a payment
 * response repeats that request for orders that carry a number.
 */
package com.bravilia.qianbao.app.wallet;

import android.text.TextUtils;

import com.bravilia.qianbao.model.ItemInfo;
import com.bravilia.qianbao.util.ActionCallback;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.wxapi.ResponseCallback;
import com.bravilia.qianbao.wxapi.ResponseCallbackManager;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;

final class CouponPayCallback implements ActionCallback, ResponseCallback {
    final CouponActivity activity;
    ItemInfo order;
    int position;

    public CouponPayCallback(CouponActivity activity, ItemInfo order, int position) {
        this.activity = activity;
        this.order = order;
        this.position = position;
        // The constructor registers the instance with the shared callback manager, so
        // onResponseReceived can be invoked without further setup.
        ResponseCallbackManager.getInstance().addCallback(this);
    }

    @Override
    public final void onRightClick() {
        DialogHelper.showShareDialog(activity, new CouponShareCallback(this));
    }

    @Override
    public final void onLeftClick() {
        activity.receiveCoupon(order);
    }

    @Override
    public final void onResponseReceived() {
        // Re-submits the order only when it has a non-empty order number; the stored order id is cleared
        // first.
        if (!TextUtils.isEmpty(order.orderNumber)) {
            WXPayEntryActivity.orderId = null;
            activity.receiveCoupon(order);
        }
    }
}
