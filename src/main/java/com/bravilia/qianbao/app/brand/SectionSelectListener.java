/*
 * Side-bar callback for NearBrandInfoActivity that jumps the brand list to the brand position the
 * adapter reports for the touched letter.
 */
package com.bravilia.qianbao.app.brand;

import android.widget.ListView;

import com.bravilia.qianbao.widget.TextCallback;

final class SectionSelectListener implements TextCallback {
	
	final NearBrandInfoActivity activity;

	SectionSelectListener(NearBrandInfoActivity nearBrandInfoActivity) {
		this.activity = nearBrandInfoActivity;
	}

	@Override
	public final void onResult(String text) {
		// Only the first character of the text is looked up. A result of -1 leaves the list where
		// it is.
		int position = activity.brandAdapter.getPositionForSection(text.charAt(0));
		if (position != -1) {
			ListView listView = activity.listView;
			// The +1 offset skips the adapter's own "全部" row at list position 0.
			listView.setSelection(position + 1);
		}
	}
}
