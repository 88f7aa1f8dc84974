package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;

import com.bravilia.qianbao.widget.PagerAdapterBase;

/**
 * 介绍页的竖向翻页适配器，页面就是 activity.pages 中的图片
 */
final class IntroducePagerAdapter extends PagerAdapterBase {

	final ParityIntroduceActivity activity;

	IntroducePagerAdapter(ParityIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		View page = (View) activity.pages.get(position);
		((ViewGroup) container).addView(page);
		return page;
	}

	@Override
	public final void destroyItem(View container, int position) {
		((ViewGroup) container).removeView((View) activity.pages.get(position));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
