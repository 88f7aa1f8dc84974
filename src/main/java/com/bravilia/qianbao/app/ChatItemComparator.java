/*
 * Orders chat items by comparing their sortKey values as text, largest first.
 */
package com.bravilia.qianbao.app;

import java.util.Comparator;

/**
 * 按排序键的字符串形式倒序比较
 */
final class ChatItemComparator implements Comparator {

    ChatItemComparator(ParityChatFragment fragment) {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ParityChatItem leftItem = (ParityChatItem) lhs;
        ParityChatItem rightItem = (ParityChatItem) rhs;
        // The text is compared character by character: sortKey 9 against 10 compares "9" with
        // "10", so 9 sorts first.
        return String.valueOf(rightItem.sortKey).compareTo(String.valueOf(leftItem.sortKey));
    }

}
