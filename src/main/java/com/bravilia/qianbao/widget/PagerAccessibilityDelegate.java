/*
 * Exposes a VerticalViewPager to accessibility services. Events and node info report
 * VerticalViewPager's class name, node info offers scroll-forward and scroll-backward actions, and
 * performing either action moves the pager's current item by one. Offering and performing both
 * read the pager's adapter and currentItem fields and use the same fixed bounds, not the adapter's
 * count. As a result, any paging action that is offered is one the perform method will accept.
 */
package com.bravilia.qianbao.widget;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat
{

    final VerticalViewPager pager;

    PagerAccessibilityDelegate(VerticalViewPager pager)
    {
        this.pager = pager;
    }

    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(host, event);
        // The event is labelled with VerticalViewPager's class name, whatever the host view's own
        // class is.
        event.setClassName(VerticalViewPager.class.getName());
    }

    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(VerticalViewPager.class.getName());
        // The node is marked scrollable whenever an adapter is set, even when neither scroll
        // action is added below, for example at currentItem 5.
        info.setScrollable(pager.adapter != null);
        if(pager.adapter != null)
        {
            // Forward is offered only for items 0 to 3, so the page index stays within 0 to 4.
            if (pager.currentItem >= 0 && pager.currentItem < 4)
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        // Backward is offered only for items 1 to 4, so the step stays within 0 to 4.
        if(pager.adapter != null && pager.currentItem > 0)
        {
            if (pager.currentItem < 5)
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    /**
     * Returns true when the host's default handling or a paging step consumed the action; unknown
     * actions, a missing adapter or an out-of-range item give false.
     */
    public final boolean performAccessibilityAction(View host, int action, Bundle args)
    {
        boolean handled;
        // The view's default handling gets first chance; its true result skips the paging actions.
        if(host.performAccessibilityAction(action, args))
        {
            handled = true;
        } else
        {
            switch(action)
            {
            default:
                handled = false;
                break;

            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                handled = false;
                if(pager.adapter != null)
                {
                    if (pager.currentItem >= 0 && pager.currentItem < 4)
                    {
                        // Example: currentItem 3 moves to 4; at 4 the guard fails, nothing moves
                        // and false is returned.
                        pager.setCurrentItem(pager.currentItem + 1);
                        handled = true;
                    }
                }
                break;

            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                handled = false;
                if(pager.adapter != null)
                {
                    int item = pager.currentItem;
                    if (item > 0 && item < 5)
                    {
                        // Example: currentItem 1 moves to 0; at 0 the guard fails and the action
                        // is reported as not handled.
                        pager.setCurrentItem(pager.currentItem - 1);
                        handled = true;
                    }
                }
                break;
            }
        }
        return handled;
    }
}
