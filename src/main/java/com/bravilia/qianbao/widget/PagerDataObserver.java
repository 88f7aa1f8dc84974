/*
 * Relays both adapter change and invalidation notifications to the VerticalViewPager it holds,
 * handling each by calling dataSetChanged.
 */
package com.bravilia.qianbao.widget;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {
  final VerticalViewPager pager;

  PagerDataObserver(VerticalViewPager pager) {
    this.pager = pager;
  }

  @Override
  public final void onChanged() {
    pager.dataSetChanged();
  }

  @Override
  public final void onInvalidated() {
    pager.dataSetChanged();
  }
}
