/*
 * Switches the LoadingView to SHOW_LOADING at once and, if a retryListener is set, calls it two
 * seconds later through RetryRunnable with the clicked view.
 */
package com.bravilia.qianbao.widget;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final LoadingView loadingView;

  RetryClickListener(LoadingView loadingView) {
    this.loadingView = loadingView;
  }

  @Override
  public final void onClick(View v) {
    loadingView.setState(LoadingState.SHOW_LOADING);
    if (loadingView.retryListener != null) {
      loadingView.postDelayed(new RetryRunnable(this, v), 2000);
    }
  }
}
