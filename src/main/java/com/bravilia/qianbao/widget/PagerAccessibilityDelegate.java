package com.bravilia.qianbao.widget;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports the pager to accessibility services as a scrollable VerticalViewPager with forward and
 * backward actions.
 */
final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat
{

    final VerticalViewPager pager;

    PagerAccessibilityDelegate(VerticalViewPager verticalviewpager)
    {
        pager = verticalviewpager;
    }

    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityevent)
    {
        super.onInitializeAccessibilityEvent(view, accessibilityevent);
        accessibilityevent.setClassName(VerticalViewPager.class.getName());
    }

    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilitynodeinfocompat)
    {
        super.onInitializeAccessibilityNodeInfo(view, accessibilitynodeinfocompat);
        accessibilitynodeinfocompat.setClassName(VerticalViewPager.class.getName());
        boolean flag;
        if(pager.adapter != null)
            flag = true;
        else
            flag = false;
        // The pager counts as scrollable whenever an adapter is set, whatever the page count.
        accessibilitynodeinfocompat.setScrollable(flag);
        if(pager.adapter != null)
        {
            int i = pager.currentItem;
            // Forward (4096) is offered only for items 0 to 3, so the page index stays within 0 to
            // 4.
            if (i >= 0 && pager.currentItem < 4)
                accessibilitynodeinfocompat.addAction(4096);
        }
        // Backward (8192) is offered only for items 1 to 4, so the step stays within 0 to 4.
        if(pager.adapter != null && pager.currentItem > 0)
        {
            int j = pager.currentItem;
            if (j < 5)
                accessibilitynodeinfocompat.addAction(8192);
        }
    }

    public final boolean performAccessibilityAction(View view, int i, Bundle bundle)
    {
        boolean flag;
        boolean flag1;
        // The view's default handling gets first chance; its true result skips the paging actions.
        if(view.performAccessibilityAction(i, bundle))
        {
            flag1 = true;
        } else
        {
            flag = false;
            switch(i)
            {
            default:
                flag1 = flag;
                break;

            case 4096:
                flag1 = flag;
                if(pager.adapter != null)
                {
                    int j = pager.currentItem;
                    flag1 = flag;
                    // The same bounds as in the node info apply, so only advertised actions can
                    // move the page.
                    if (j >= 0 && pager.currentItem < 4)
                    {
                        pager.setCurrentItem(pager.currentItem + 1);
                        flag1 = true;
                    }
                }
                break;

            case 8192:
                flag1 = flag;
                if(pager.adapter != null)
                {
                    int k = pager.currentItem;
                    flag1 = flag;
                    if (k > 0 && k < 5)
                    {
                        pager.setCurrentItem(pager.currentItem - 1);
                        flag1 = true;
                    }
                }
                break;
            }
        }
        return flag1;
    }
}
