package com.bravilia.qianbao.widget;

import java.util.Comparator;

final class ItemComparator
    implements Comparator
{

    /**
     * Orders items by ascending position; subtraction is fine while positions stay small.
     */
    public final int compare(Object obj, Object obj1)
    {
        ItemInfo iteminfo = (ItemInfo)obj;
        ItemInfo iteminfo1 = (ItemInfo)obj1;
        return iteminfo.position - iteminfo1.position;
    }

}
