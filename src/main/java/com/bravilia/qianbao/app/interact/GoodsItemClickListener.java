package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Marks the tapped goods name, redraws the list, then reports it after 250 ms so the selection shows
 * first.
 */
final class GoodsItemClickListener implements OnItemClickListener {

	final SelectGoodsActivity activity;
	String selectedName;

	/**
	 * The same task is reused; quick taps post it more than once, each run using the latest
	 * selectedName.
	 */
	private Runnable selectRunnable;

	GoodsItemClickListener(SelectGoodsActivity activity) {
		this.activity = activity;
		selectRunnable = new ItemSelectTask(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		activity.selectedIndex = position;
		selectedName = (String) activity.goodsNames.get(position);
		activity.goodsAdapter.notifyDataSetChanged();
		activity.handler.postDelayed(selectRunnable, 250);
	}

}
