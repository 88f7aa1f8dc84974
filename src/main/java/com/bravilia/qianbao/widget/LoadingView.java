/*
 * Overlays a loading, failure or empty-list message on a screen. initView inflates the loading
 * layout and keeps references to its spinner, image, two texts and retry button; setState then
 * shows the parts each state needs and sets their text and picture. The current state is
 * remembered so repeated calls with the same state do nothing, and hide clears it so the next
 * setState shows the view again.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.R;

/** 显示数据加载状态，或是失败，空白状态等 */
public class LoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView titleText;
    private TextView tipText;
    private View retryButton;
    LoadingState state;
    View.OnClickListener retryListener;

    public LoadingView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initView(context);
    }

    private void initView(Context context) {
	View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
	progressBar = (ProgressBar) view.findViewById(R.id.loadingView_Bar);
	imageView = (ImageView) view.findViewById(R.id.loadingView_Img);
	titleText = (TextView) view.findViewById(R.id.loadingView_Text1);
	tipText = (TextView) view.findViewById(R.id.loadingView_Text2);
	retryButton = view.findViewById(R.id.loadingView_Btn);
	// The retry button and the image each get a listener built with this view; retryListener is
	// stored on this view for them to reach.
	retryButton.setOnClickListener(new RetryClickListener(this));
	imageView.setOnClickListener(new SettingsClickListener(this, context));
	// The inflated layout is child 0, which setBackgroundColor relies on.
	addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void hide() {
	setVisibility(View.GONE);
	// Resetting state makes the next setState redraw even if it names the state shown before
	// hiding.
	state = null;
    }

    public final void setRetryListener(View.OnClickListener listener) {
	retryListener = listener;
    }

    public final void setState(LoadingState newState) {
	// With state null, a null argument returns here; once a state is set, a null argument reaches
	// the switch and throws NullPointerException.
	if (state == newState) {
	    return;
	}
	// Any state change makes the view visible again, for example after hide.
	if (getVisibility() != View.VISIBLE) {
	    setVisibility(View.VISIBLE);
	}
	switch (newState) {
	case SHOW_LOADING:
	    progressBar.setVisibility(View.VISIBLE);
	    imageView.setVisibility(View.GONE);
	    titleText.setVisibility(View.GONE);
	    tipText.setVisibility(View.GONE);
	    retryButton.setVisibility(View.GONE);
	    break;
	// Only the failure state shows the retry button; the empty states show image and text without
	// it.
	case SHOW_FAILURE:
	    progressBar.setVisibility(View.GONE);
	    imageView.setVisibility(View.VISIBLE);
	    titleText.setVisibility(View.VISIBLE);
	    tipText.setVisibility(View.VISIBLE);
	    retryButton.setVisibility(View.VISIBLE);
	    titleText.setText(R.string.network_error);
	    tipText.setText(R.string.network_error_tips);
	    imageView.setImageResource(R.drawable.loading_failure);
	    break;
	case SHOW_DEFAULT_CHATS:
	    progressBar.setVisibility(View.GONE);
	    imageView.setVisibility(View.VISIBLE);
	    titleText.setVisibility(View.VISIBLE);
	    tipText.setVisibility(View.VISIBLE);
	    retryButton.setVisibility(View.GONE);
	    titleText.setText("您还没回复过店员");
	    tipText.setText("回复店员可创建会话");
	    imageView.setImageResource(R.drawable.icon_chat);
	    break;
	case SHOW_DEFAULT_PARITY:
	    progressBar.setVisibility(View.GONE);
	    imageView.setVisibility(View.VISIBLE);
	    titleText.setVisibility(View.VISIBLE);
	    tipText.setVisibility(View.VISIBLE);
	    retryButton.setVisibility(View.GONE);
	    titleText.setText("您还没有发任何比价");
	    tipText.setText("点击下方创建比价");
	    imageView.setImageResource(R.drawable.icon_chat);
	    break;
	case SHOW_DEFAULT_MSG:
	    progressBar.setVisibility(View.GONE);
	    imageView.setVisibility(View.VISIBLE);
	    titleText.setVisibility(View.VISIBLE);
	    tipText.setVisibility(View.VISIBLE);
	    retryButton.setVisibility(View.GONE);
	    titleText.setText("暂时没有相关回复");
	    tipText.setText("可继续创建其他比价");
	    imageView.setImageResource(R.drawable.icon_chat);
	    break;
	case SHOW_DEFAULT_NO_RECORD:
	    progressBar.setVisibility(View.GONE);
	    imageView.setVisibility(View.VISIBLE);
	    titleText.setVisibility(View.VISIBLE);
	    tipText.setVisibility(View.VISIBLE);
	    retryButton.setVisibility(View.GONE);
	    titleText.setText("您没有数据记录");
	    tipText.setText("暂时没有相关数据");
	    imageView.setImageResource(R.drawable.icon_no_record);
	    break;
	// Any other state falls back to the spinner-only loading look.
	default:
	    progressBar.setVisibility(View.VISIBLE);
	    imageView.setVisibility(View.GONE);
	    titleText.setVisibility(View.GONE);
	    tipText.setVisibility(View.GONE);
	    retryButton.setVisibility(View.GONE);
	    break;
	}
	// Stored only after the views are updated, so the early return above matches what is on
	// screen.
	state = newState;
    }

    /**
     * Colours the inflated child rather than this view, since that child fills this view and would
     * cover its own background.
     */
    public void setBackgroundColor(int color) {
	getChildAt(0).setBackgroundColor(color);
    }
}
