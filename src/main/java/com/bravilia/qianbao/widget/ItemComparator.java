/*
 * Sorts ItemInfo records by ascending position; comparing any other type throws
 * ClassCastException.
 */
package com.bravilia.qianbao.widget;

import java.util.Comparator;

final class ItemComparator
    implements Comparator
{

    public final int compare(Object o1, Object o2)
    {
        ItemInfo lhs = (ItemInfo)o1;
        ItemInfo rhs = (ItemInfo)o2;
        return lhs.position - rhs.position;
    }

}
