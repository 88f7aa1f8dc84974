/*
 * Header view for pull-to-refresh, inflated from a layout resource. It swaps its main text between
 * the pull, release and refreshing strings, and shows its progress bar only while refreshing.
 * PullToRefreshBase drives the state methods; code outside the package can only set the
 * last-updated line.
 */
package com.bravilia.qianbao.widget.pullrefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.R;

/**
 * The pull header: a state text ("下拉刷新" / "松开刷新" / "正在刷新..."), a spinner while
 * refreshing and an optional last-updated line.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView headerText;
    private final TextView subHeaderText;
    private final ProgressBar progress;

    public LoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        // Starts in the pull state with the spinner hidden, the same state that reset restores
        // after a refresh.
        reset();
    }

    /**
     * Shows the given text under the state text; an empty label hides the line.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        // TextUtils.isEmpty treats null and an empty label alike, so either one hides the line.
        if (TextUtils.isEmpty(label)) {
            subHeaderText.setVisibility(View.GONE);
        } else {
            subHeaderText.setText(label);
            subHeaderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private and final, so only the pull views in this package change the state text.
     */
    final void pullToRefresh() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
    }

    final void releaseToRefresh() {
        headerText.setText(R.string.pull_to_refresh_release_label);
    }

    final void refreshing() {
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        progress.setVisibility(View.VISIBLE);
    }

    final void reset() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
        // INVISIBLE keeps the spinner's space in the layout while hiding it.
        progress.setVisibility(View.INVISIBLE);
    }

    final CharSequence getStateText() {
        return headerText.getText();
    }
}
