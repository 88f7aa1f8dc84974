/*
 * Mutable record holding an object, its position, two offsets, a scrolling flag and a height
 * factor; it has no behaviour.
 */
package com.bravilia.qianbao.widget;

final class ItemInfo
{

    Object object;
    float offset;
    int position;
    boolean scrolling;
    float scrollOffset;
    float heightFactor;

}
