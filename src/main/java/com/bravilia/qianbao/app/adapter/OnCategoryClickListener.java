/*
 * Receives the index of a tapped category within the list given to CategoryAdapter.
 */
package com.bravilia.qianbao.app.adapter;

public interface OnCategoryClickListener {
    void onCategoryClick(int position);
}
