/*
 * Adds the chat function menu layout as this view's only child, full width and wrapped height.
 * Every constructor calls initView, so the menu is added whether the view is built in code or from
 * XML.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravilia.qianbao.R;

public class ChatFunctionView extends LinearLayout {

    public ChatFunctionView(Context context) {
	super(context);
	initView(context);
    }

    public ChatFunctionView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initView(context);
    }

    public ChatFunctionView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initView(context);
    }

    private void initView(Context context) {
	// Inflating with a null root means the layout's own root parameters are not used; the
	// parameters given here replace them.
	addView(View.inflate(context, R.layout.chat_function_menu, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
