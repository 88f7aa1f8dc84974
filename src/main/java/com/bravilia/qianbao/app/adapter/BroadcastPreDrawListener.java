/*
 * Resizes a broadcast image to half its width just before its first draw after binding, then
 * unregisters itself; returning false cancels that draw pass so the new size is laid out first.
 */
package com.bravilia.qianbao.app.adapter;

import android.view.ViewTreeObserver;

final class BroadcastPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BroadcastAdapter adapter;
    private final BroadcastViewHolder holder;

    BroadcastPreDrawListener(BroadcastAdapter adapter, BroadcastViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onPreDraw() {
        BroadcastAdapter.scaleToHalfHeight(holder.image);
        holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
