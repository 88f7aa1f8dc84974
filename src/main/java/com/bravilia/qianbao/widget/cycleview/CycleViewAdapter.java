package com.bravilia.qianbao.widget.cycleview;

import android.view.View;

/**
 * Supplies the item count and the page views of a MaticCycleView.
 */
public interface CycleViewAdapter {
    /**
     * Number of items; positions passed to getView stay below this count.
     */
    int getCount();

    /** The view of the item at position, 0 to getCount() - 1. */
    View getView(int position);
}
