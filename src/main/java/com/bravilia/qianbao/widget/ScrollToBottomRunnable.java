/*
 * Selects the adapter's last row in a ChatListView; the count is read when the runnable runs, so
 * rows added before then are included.
 */
package com.bravilia.qianbao.widget;

import android.widget.ListAdapter;

final class ScrollToBottomRunnable implements Runnable {
  final ChatListView listView;
  private final ListAdapter adapter;

  ScrollToBottomRunnable(ChatListView listView, ListAdapter adapter) {
    this.listView = listView;
    this.adapter = adapter;
  }

  @Override
  public final void run() {
    listView.setSelection(adapter.getCount() - 1);
  }
}
