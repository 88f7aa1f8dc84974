package com.bravilia.qianbao.widget.swipemenulistview;

/**
 * Fills the menu that a swipe reveals on a row; called once for each new row view.
 */
public interface SwipeMenuCreator {
    /**
     * Add items to the new, empty menu. With none, the menu is zero wide and the row cannot open.
     */
    void create(SwipeMenu menu);
}
