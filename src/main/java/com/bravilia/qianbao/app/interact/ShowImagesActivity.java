/*
 * Shows the images of one ParityInfo item, passed as the goodsInfo extra, in a swipeable pager
 * that starts at the curIndex extra. onCreate collects the non-empty values of six of its getters,
 * in a fixed order, as image URLs. The pager adapter loads each one into a PhotoView, and the
 * index text tracks the current page as position over total.
 */
package com.bravilia.qianbao.app.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.widget.photoview.HackyViewPager;
import com.bravilia.qianbao.widget.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 浏览大图Activity
 */
public class ShowImagesActivity extends BaseFragmentActivity implements
		OnPageChangeListener, OnClickListener {

	/**
	 * Builds a fresh PhotoView for each page and removes it when the pager drops that page, so
	 * page views are not reused.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(container.getContext());
			// The placeholder drawable shows until ImageLoader replaces it with the loaded image.
			view.setImageResource(R.drawable.linking);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
					view);

			container.addView(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity decides whether a view belongs
			// to a page.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	/**
	 * Page order follows the order of the adds in onCreate.
	 */
	ArrayList imageUrls = new ArrayList();
	private TextView indexText;
	private TextView descriptionText;
	private HackyViewPager viewPager;
	private ParityInfo goodsInfo;
	private int imageCount = 0;
	private int curIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		goodsInfo = (ParityInfo) intent.getSerializableExtra("goodsInfo");
		curIndex = intent.getIntExtra("curIndex", curIndex);
		// Only non-empty values are added, so later values move up: if getGoodsId is empty and
		// getCategoryId is set, that value becomes page 0.
		String url = goodsInfo.getGoodsId();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		url = goodsInfo.getCategoryId();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		url = goodsInfo.getPhone();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		url = goodsInfo.getEmail();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		url = goodsInfo.getAddress();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		url = goodsInfo.getImageUrl();
		if (!TextUtils.isEmpty(url)) {
			imageUrls.add(url);
		}
		// Counted once here; the list does not change afterwards, so the index text and the
		// adapter agree.
		imageCount = imageUrls.size();
		setContentView(R.layout.activity_show_goods_images);
	}

	@Override
	protected final void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		indexText = (TextView) findViewById(R.id.tv_title_index);
		descriptionText = (TextView) findViewById(R.id.tv_describ);
		String description = goodsInfo.getTag();
		if (TextUtils.isEmpty(description)) {
			descriptionText.setVisibility(View.GONE);
		} else {
			descriptionText.setText(description);
		}

		viewPager = (HackyViewPager) findViewById(R.id.albumViewPager);

		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setCurrentItem(curIndex);
		// Set here directly so the text is right before any page change; with curIndex 2 and three
		// images, it reads 3/3.
		indexText.setText((curIndex + 1) + "/" + imageCount);
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions start at 0, so position 0 reads 1/total.
		indexText.setText((position + 1) + "/" + imageCount);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public final String getPageName() {
		return "大图浏览页面";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
