package com.bravilia.qianbao.widget.cycleview;

import android.view.View;

/**
 * Supplies the item count and the page views of a MaticCycleView.
 */
public interface CycleViewAdapter {
    int getCount();

    View getView();
}
