package com.bravilia.qianbao.app.chatparity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.widget.PagerAdapterBase;
import com.bravilia.qianbao.widget.VerticalViewPager;

import java.util.ArrayList;

/**
 * Five-page vertical introduction; only the last page takes clicks.
 */
public class ParityIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener {
	private VerticalViewPager viewPager;
	private PagerAdapterBase pagerAdapter;
	ArrayList pages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parity_introduce);
	}

	@Override
	protected final void initView() {
		// Pages are built before the adapter so IntroducePagerAdapter sees all five; their order
		// is the paging order.
		pages = new ArrayList();
		// One LayoutParams object is shared by all pages, so each page fills the pager.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView image = new ImageView(context);
		image.setLayoutParams(params);
		image.setImageResource(R.drawable.parity_intro1);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		// The first page has its own background; pages two to five share a lighter one.
		image.setBackgroundColor(0xff9ad957);
		ImageView image2 = new ImageView(context);
		image2.setLayoutParams(params);
		image2.setImageResource(R.drawable.parity_intro2);
		image2.setScaleType(ScaleType.CENTER_INSIDE);
		image2.setBackgroundColor(0xfff1f7eb);

		ImageView image3 = new ImageView(context);
		image3.setLayoutParams(params);
		image3.setImageResource(R.drawable.parity_intro3);
		image3.setScaleType(ScaleType.CENTER_INSIDE);
		image3.setBackgroundColor(0xfff1f7eb);
		ImageView image4 = new ImageView(context);
		image4.setLayoutParams(params);
		image4.setImageResource(R.drawable.parity_intro4);
		image4.setScaleType(ScaleType.CENTER_INSIDE);
		image4.setBackgroundColor(0xfff1f7eb);
		ImageView image5 = new ImageView(context);
		image5.setLayoutParams(params);
		image5.setImageResource(R.drawable.parity_intro5);
		image5.setScaleType(ScaleType.CENTER_INSIDE);
		image5.setBackgroundColor(0xfff1f7eb);
		// A click on the final page is handled by IntroduceClickListener.
		image5.setOnClickListener(new IntroduceClickListener(this));

		pages.add(image);
		pages.add(image2);
		pages.add(image3);
		pages.add(image4);
		pages.add(image5);
		viewPager = (VerticalViewPager) findViewById(R.id.layout_vertical_pager);
		pagerAdapter = new IntroducePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected final void initListener() {
		
	}

	@Override
	protected final void loadData() {
		
	}
	@Override
    public final String getPageName() {
        // Returns null for the page name.
        return null;
    }
	@Override
	public void onClick(View v) {
		
	}
}
