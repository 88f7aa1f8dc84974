/*
 * Reloads the square content when the reload view is tapped, using the same loadSquare call as
 * pull-to-refresh.
 */
package com.bravilia.qianbao.app;

import android.view.View;

/**
 * 点击重新加载
 */
final class SquareReloadClickListener implements View.OnClickListener {
    final SquareFragment fragment;
    SquareReloadClickListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadSquare();
    }

}
