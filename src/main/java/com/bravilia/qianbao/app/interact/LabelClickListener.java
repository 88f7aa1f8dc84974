/*
 * Toggles a label's checked state in activity.selectedLabels and swaps its check image in place,
 * without asking the adapter to redraw.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravilia.qianbao.R;

final class LabelClickListener implements OnClickListener {

	final LabelAdapter adapter;
	private final int position;
	private final LabelViewHolder holder;

	LabelClickListener(LabelAdapter adapter, int position,
			LabelViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// With no stored entry, the first tap checks the label; after that, each tap inverts the
		// stored value.
		boolean checked = true;
		if (adapter.activity.selectedLabels.get(position) != null) {
			checked = !(Boolean) adapter.activity.selectedLabels.get(position);
		}
		if (checked) {
			adapter.activity.selectedLabels.put(position, true);
			holder.checkBox.setImageResource(R.drawable.radio_btn_selected);
		} else {
			adapter.activity.selectedLabels.put(position, false);
			holder.checkBox
					.setImageResource(R.drawable.radio_btn_unselected);
		}
	}
}
