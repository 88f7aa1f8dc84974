/*
 * Delayed half of a retry click: it reads the LoadingView's retryListener when it runs, not when
 * it was posted, and passes it the original view.
 */
package com.bravilia.qianbao.widget;

import android.view.View;

final class RetryRunnable implements Runnable {
  final RetryClickListener clickListener;
  private final View view;

  RetryRunnable(RetryClickListener clickListener, View view) {
    this.clickListener = clickListener;
    this.view = view;
  }

  @Override
  public final void run() {
    clickListener.loadingView.retryListener.onClick(view);
  }
}
