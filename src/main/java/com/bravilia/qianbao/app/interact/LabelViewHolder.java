/*
 * Caches a label row's title, divider and check image; LabelAdapter keeps it as the row's tag.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class LabelViewHolder {

	final ReleaseAskActivity activity;

	TextView title;
	View divider;
	ImageView checkBox;

	LabelViewHolder(ReleaseAskActivity activity) {
		this.activity = activity;
	}
}
