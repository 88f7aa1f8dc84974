/*
 * When run, checks whether the name and password fields inside the scroll view are focusable and
 * which direct child holds focus, and prints the results to standard output. It changes no state.
 */
package com.bravilia.qianbao.widget;

import com.bravilia.qianbao.R;

final class FocusCheckRunnable implements Runnable
{
    final ShowBottomScrollView scrollView;

    FocusCheckRunnable(ShowBottomScrollView scrollView)
    {
        this.scrollView = scrollView;
    }

    public final void run()
    {
        boolean nameFocusable = scrollView.findViewById(R.id.nameText).isFocusable();
        boolean passwdFocusable = scrollView.findViewById(R.id.passwdText).isFocusable();
        // getFocusedChild returns the direct child that has or contains focus, so its id matches a
        // field id only when that field is itself a direct child.
        int focusedId = scrollView.getFocusedChild().getId();
        if(focusedId == R.id.nameText)
        {
            System.out.println("=========11111111111============");
        }else if(focusedId == R.id.passwdText){
            System.out.println("=========22222222222222222============");
        }
        System.out.println("======name========" + nameFocusable);
        System.out.println("======passwdText========" + passwdFocusable);
    }
}
