/*
 * Caches one question row's four text views so recycled rows skip findViewById, and keeps its
 * adapter.
 */
package com.bravilia.qianbao.app.adapter;

import android.widget.TextView;

final class ParityViewHolder {
    final ParityAdapter adapter;
    TextView category;
    TextView goods;
    TextView goodsNum;
    TextView createTime;

    ParityViewHolder(ParityAdapter adapter) {
        this.adapter = adapter;
    }
}
