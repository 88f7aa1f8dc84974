package com.bravilia.qianbao.widget;

import com.bravilia.qianbao.R;

/**
 * Debug check that prints which login field has focus and whether each one can take focus.
 */
final class FocusCheckRunnable implements Runnable
{
    final ShowBottomScrollView scrollView;

    FocusCheckRunnable(ShowBottomScrollView showbottomscrollview)
    {
        scrollView = showbottomscrollview;
    }

    public final void run()
    {
        boolean flag = scrollView.findViewById(R.id.nameText).isFocusable();
        boolean flag1 = scrollView.findViewById(R.id.passwdText).isFocusable();
        // Throws a NullPointerException when no child of the scroll view has focus.
        int i = scrollView.getFocusedChild().getId();
        if(i == R.id.nameText)
        {
            System.out.println("=========11111111111============");
        }else if(i == R.id.passwdText){
            System.out.println("=========22222222222222222============");
        }
        System.out.println((new StringBuilder("======name========")).append(flag).toString());
        System.out.println((new StringBuilder("======passwdText========")).append(flag1).toString());
    }
}
