/*
 * Caches a brand row's title, letter heading, shop count and divider views so recycled rows skip
 * findViewById.
 */
package com.bravilia.qianbao.app.adapter;

import android.view.View;
import android.widget.TextView;

final class BrandViewHolder {
    TextView title;
    TextView letters;
    TextView brandNum;
    View line;
}
