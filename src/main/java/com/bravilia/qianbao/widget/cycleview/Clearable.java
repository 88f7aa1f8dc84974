package com.bravilia.qianbao.widget.cycleview;

/**
 * A page slot that can drop its content before it is refilled.
 */
public interface Clearable {
    /**
     * Drops the slot's content so that a refill starts from an empty slot.
     */
    void clear();
}
