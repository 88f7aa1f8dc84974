/*
 * Holds the child views of one payment history row, so PayHistoryAdapter looks them up only when
 * the row is inflated; the adapter stores the holder as the row's tag and fills its fields by
 * record type.
 */
package com.bravilia.qianbao.app.pay.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付记录条目的视图容器
 */
final class ViewHolder {
    // 时间
    TextView timeView;
    /* 收银条目 */
    // 收银条目布局
    View payMoneyLayout;
    /**
     * The paid amount and the given coupon are written here by the adapter for checkout records.
     */
    TextView payRealView;
    TextView givenCouponView;
    TextView backRealView;
    TextView salesBackView;
    /* 导购员 */
    // 导购员信息布局
    View salesInfoLayout;
    // 导购员信息描述
    TextView salesInfoView;
    /* 集点条目 */
    View receiveMoneyLayout;
    View receiveHintView;
    /* 订单布局 */
    View cartInfoLayout;
    // 商品图片
    ImageView goodsImage;
    // 商品描述
    TextView goodsDesc;
    // 商品价钱
    TextView goodsMoney;
    /* 询价 */
    // 询价提示布局
    View askPriceHintLayout;
    // 商品询价
    View askPriceView;
    /**
     * The adapter that created this holder.
     */
    final PayHistoryAdapter adapter;

    ViewHolder(PayHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
