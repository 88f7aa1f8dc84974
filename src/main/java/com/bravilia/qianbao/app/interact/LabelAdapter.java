/*
 * Lists the activity's labels array as rows, each with a title, a divider and a check image whose
 * state comes from activity.selectedLabels, keyed by position. Each bound row gets a
 * LabelClickListener that flips that entry.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;

final class LabelAdapter extends BaseAdapter {

	final ReleaseAskActivity activity;

	LabelAdapter(ReleaseAskActivity activity) {
		this.activity = activity;
	}

	private String getLabel(int position) {
		return activity.labels[position];
	}

	@Override
	public final int getCount() {
		// A null labels array gives an empty list rather than an error.
		return activity.labels == null ? 0 : activity.labels.length;
	}

	@Override
	public final Object getItem(int position) {
		return getLabel(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		LabelViewHolder viewHolder;
		if (v == null) {
			v = View.inflate(activity.context, R.layout.good_label_layout, null);
			viewHolder = new LabelViewHolder(activity);
			viewHolder.title = (TextView) v.findViewById(R.id.title);
			viewHolder.divider = v.findViewById(R.id.lineRight);
			viewHolder.checkBox = (ImageView) v.findViewById(R.id.checkbox);
			v.setTag(viewHolder);
		} else {
			viewHolder = (LabelViewHolder) v.getTag();
		}
		viewHolder.title.setText(getLabel(position));
		// The divider shows on even positions only: positions 0 and 2 show it, and 1 and 3 hide
		// it.
		if (position % 2 == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}
		boolean checked = false;
		// A position with no entry in selectedLabels counts as unchecked.
		if (activity.selectedLabels.get(position) != null) {
			checked = (Boolean) activity.selectedLabels.get(position);
		}
		if (checked) {
			viewHolder.checkBox.setImageResource(R.drawable.radio_btn_selected);
		} else {
			viewHolder.checkBox
					.setImageResource(R.drawable.radio_btn_unselected);
		}
		// A new listener on each bind ties the recycled row to its current position and holder.
		v.setOnClickListener(new LabelClickListener(this, position, viewHolder));
		return v;
	}
}
