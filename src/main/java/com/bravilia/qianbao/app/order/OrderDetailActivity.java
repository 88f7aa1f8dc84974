/*
 * Shows one shopping record with its photos. onCreate takes the id from the "shopping_id" extra,
 * falling back to "ordernumber". initView finds the views and posts request type 2 to
 * shoppingDetailUrl, which OrderDetailParser parses into a ShoppingDetail. onSuccessful fills the
 * shop, sales, money and content fields and collects the non-empty image1 to image6 URLs. When
 * there are any, showImages builds one tagged page per URL for a ViewPager with ImagePagerAdapter
 * and PageSelectListener; otherwise emptyText is shown.
 */
package com.bravilia.qianbao.app.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.cycleview.RoundPageIndicatorView;

import java.util.ArrayList;

/**
 * 订单详细信息
 */
public class OrderDetailActivity extends BaseFragmentActivity implements ResponseCallback {

	private LoadingView loadingView;
	private ShoppingDetail detail;

	private TextView shopNameText;
	private TextView salesNameText;
	private TextView moneyText;
	private TextView contentText;
	/**
	 * Package-visible so same-package helpers constructed with this activity can reach them.
	 */
	RoundPageIndicatorView pageIndicator;
	ViewPager viewPager;
	ArrayList<View> imageViews;
	private TextView emptyText;
	String shoppingId = "";

	/**
	 * Each call builds a fresh imageViews list. An empty list returns before anything changes,
	 * keeping any earlier pages.
	 */
	private void showImages(final ArrayList list) {
		if (list.size() == 0) {
			return;
		}
		LayoutInflater inflater = this.getLayoutInflater();
		imageViews = new ArrayList();

		if (pageIndicator != null) {
			pageIndicator.setPageCount(list.size());
		}

		//新建的View集合
		for (int i = 0; i < list.size(); i++) {
			View imageLayout = inflater.inflate(R.layout.image_view, null);

			//设置标签，以便区分
			imageLayout.setTag(list.get(i));
			imageViews.add(imageLayout);
		}
		
		//给ViewPager添加Adapter
		ImagePagerAdapter adapter = new ImagePagerAdapter(this);
		viewPager.setAdapter(adapter);
		
		//给ViewPager添加PageChange监听
		viewPager.setOnPageChangeListener(new PageSelectListener(this));
	}

	/**
	 * Height follows a 72:52 width-to-height ratio with integer math: a width of 720 gives 720 *
	 * 52 / 72 = 520. A view not yet laid out has width 0, so both sizes become 0.
	 */
	public static void setFocusImageViewScale(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int viewWidth = view.getWidth();
		int viewHeight = viewWidth * 52/72;
		
		layoutParams.height = viewHeight;
		layoutParams.width = viewWidth;
		view.setLayoutParams(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shoppingId = getIntent().getStringExtra("shopping_id");
		// Most openers pass the order number under "ordernumber" instead.
		if (shoppingId == null) shoppingId = getIntent().getStringExtra("ordernumber");
		setContentView(R.layout.order_detail_haspay);
	}

	@Override
	protected final void initView() {
		findViewById(R.id.titleview);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(new FinishClickListener(this));
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		pageIndicator = (RoundPageIndicatorView) findViewById(R.id.mRoundPageIndicatorView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		//ViewPager布局监听
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new FocusScaleLayoutListener(this));
		shopNameText = (TextView) findViewById(R.id.shopName);
		salesNameText = (TextView) findViewById(R.id.salesName);
		moneyText = (TextView) findViewById(R.id.money);
		contentText = (TextView) findViewById(R.id.content);
		emptyText = (TextView) findViewById(R.id.emptyView);
		// Fetch with request type 2; shoppingId is null when the intent had neither extra.
		loadOrderDetail(shoppingId);
	}

	protected final void loadOrderDetail(String shoppingId) {
		RequestParams params = new RequestParams();
		// Request type 2 is the case onSuccessful handles. The id is sent as shopping_id whichever
		// extra supplied it.
		params.put("shopping_id", shoppingId);	
		HttpClient.post(params, new ResponseHandler(this,ApiUrls.shoppingDetailUrl,2, null,new OrderDetailParser(this) , this));
	}

	@Override
	protected final void initListener() {
		loadingView.setRetryListener(new ActionClickListener(this));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_order_detail);
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		this.dismissLoadingDialog();
		switch(response.type){
			case 2 :
				detail=(ShoppingDetail) response.data;
				if(detail!=null){
					loadingView.hide();
					shopNameText.setText(detail.shopName);
					// salesTitle starts as "", so unless the parser sets it, the name follows a
					// leading space.
					salesNameText.setText(detail.salesTitle+" "+detail.salesName);
					// The concatenation uses Double.toString, so 100 shows as "100.0" and 99.5 as
					// "99.5".
					moneyText.setText(detail.money+"");
					contentText.setText(detail.content);
					ArrayList images = new ArrayList();

					// URLs keep the image1 to image6 order with blanks skipped, so having only
					// image1 and image3 set gives two pages.
					if(!TextUtils.isEmpty(detail.image1)){
						images.add(detail.image1);
					}
					if(!TextUtils.isEmpty(detail.image2)){
						images.add(detail.image2);
					}

					if(!TextUtils.isEmpty(detail.image3)){
						images.add(detail.image3);
					}

					if(!TextUtils.isEmpty(detail.image4)){
						images.add(detail.image4);
					}

					if(!TextUtils.isEmpty(detail.image5)){
						images.add(detail.image5);
					}

					if(!TextUtils.isEmpty(detail.image6)){
						images.add(detail.image6);
					}
					if(images.size()>0){
						pageIndicator.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.GONE);
						showImages(images);
					}else{
						pageIndicator.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
					}

					
				}else{
					// A parsed but null detail is shown as a failure, the same state onFailure
					// sets, and its retry goes to ActionClickListener.
					loadingView.setState(LoadingState.SHOW_FAILURE);
				}
				break;
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		loadingView.setState(LoadingState.SHOW_FAILURE);
	}

	/**
	 * One shopping record as OrderDetailParser reads it.
	 */
	final class ShoppingDetail {
		int id;
		String content;
		double money;
		String image1, image2, image3, image4, image5, image6;
		String thumb1, thumb2, thumb3, thumb4, thumb5, thumb6;
		String salesPhone;
		String salesTitle = "";
		String salesName;
		String shopName;
	}
}
