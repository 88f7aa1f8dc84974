/*
 * Brand picker that NearBrandActivity opens with a "categoryId" extra. It loads the brands for
 * that category, sorts them by first letter to build the side index bar, and lists them in
 * BrandAdapter. For category "0", the brands cached in ParityDatabase are sorted and indexed at
 * once, and a successful server reply is saved back as the new cache. The category id travels as
 * the request's extra, so onSuccessful can tell whether to save. SectionSelectListener reads
 * listView and brandAdapter directly to jump the list.
 */
package com.bravilia.qianbao.app.brand;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.BrandAdapter;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.contact.IndexComparator;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.PairInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BrandListParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

public class NearBrandInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, ResponseCallback {
	
	
	/** 品牌列表 */
	ArrayList brands;
	
	private SideBar sideBar;
	/** 品牌首字母比较类 */
	private IndexComparator brandComparator;
	private TextView dialogText;
	ListView listView;
	private LoadingView loadingView;
	BrandAdapter brandAdapter;
	/**
	 * Used for retries. onCreate overwrites it with the intent extra.
	 */
	private String categoryId = "0";
	

	/**
	 * 加载品牌
	 */
	private void loadBrands(String categoryId) {
		String url;
		// Category "0" uses the all-brands URL and indexes the cache immediately. Here the cached
		// list only feeds the side bar; brandAdapter receives it later, in onSuccessful or
		// onFailure.
		if ("0".equals(categoryId)) {
			url = ApiUrls.getAllBrandsUrl;
			brands = ParityDatabase.getInstance(this).getBrands();
			if (brands != null && brands.size() > 0) {
				// Sorting comes first so the letter list lines up with the list order.
				Collections.sort(brands, brandComparator);
				// One index entry per brand, taken from its firstLetter field in sorted order, so
				// duplicates are kept.
				ArrayList letters = new ArrayList();
				for (int i = 0; i < brands.size(); i++) {
					PairInfo info = (PairInfo) brands.get(i);
					letters.add(info.firstLetter);
				}
				sideBar.setLetters(letters);
			}
		}
		else {
			url = ApiUrls.getBrandsUrl;
		}
		RequestParams params = new RequestParams();
		params.put("id", categoryId);
		PrefsStore prefs = PrefsStore.getInstance(this);
		// Sent as "timestamp". It uses its own key, separate from the category one, and is 0 when
		// nothing is stored.
		long ts = prefs.prefs.getLong("NearBrandChangeTime", 0L);
		params.put("timestamp", ts);
		ResponseHandler handler = new ResponseHandler(this, url,
				LOAD_BRAND, categoryId, new BrandListParser(), this);
		HttpClient.request(params, handler);
	}

	@Override
	protected final void initView() {
		TextView titleText = (TextView) findViewById(R.id.titleview);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		titleText.setText(R.string.main_frombrand);
		
		listView = (ListView) findViewById(R.id.popupListView);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		brandAdapter = new BrandAdapter(this);
		listView.setAdapter(brandAdapter);
	}

	@Override
	protected final void initListener() {
		sideBar.setTextView(dialogText);
		loadingView.setRetryListener(this);
		sideBar.setLetterChangeListener(new SectionSelectListener(this));
		listView.setOnItemClickListener(new BrandPickListener(this));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_brand);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.loadingView_Btn:
			// A retry requests the same category id again.
			loadBrands(categoryId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.near_brand_info);
		// The comparator must exist before loadBrands, which sorts the cache with it.
		brandComparator = new IndexComparator();
		
		categoryId = getIntent().getStringExtra("categoryId");
		
		loadBrands(categoryId);
	}
	
	@Override
	public void onFailure(ApiResponse apiResponse) {
		// If brands are already held, from the cache or an earlier reply, the failure still shows
		// them, hides the loading view and shows a fixed toast. If none are held, the loading view
		// stays and the server or network message is shown.
		if (brands != null && brands.size() > 0) {
			loadingView.setVisibility(View.GONE);
			brandAdapter.setItems(brands);
			IconTitleToast.makeText(context, "获取数据失败！",
					Toast.LENGTH_LONG).show();
		} else {
			if (!TextUtils.isEmpty(apiResponse.errorMsg)) {
				IconTitleToast.makeText(context, apiResponse.errorMsg,
						Toast.LENGTH_LONG).show();
			}
			else {
				IconTitleToast.makeText(context, R.string.network_error_new).show();
			}
		}
	}

	@Override
	public void onSuccessful(ApiResponse apiResponse) {
		switch (apiResponse.type) {
		case LOAD_BRAND:
			ArrayList newBrands = (ArrayList) apiResponse.data;
			// A null or empty reply keeps the previous brands, which are still bound and the
			// loading view hidden. For example, a cached list of 30 brands stays on screen.
			if (newBrands != null && newBrands.size() > 0) {
				brands = newBrands;
				Collections.sort(brands, brandComparator);

				ArrayList letters = new ArrayList();
				for (int i = 0; i < brands.size(); i++) {
					PairInfo info = (PairInfo) brands.get(i);
					letters.add(info.firstLetter);
				}
				sideBar.setLetters(letters);
				String category = (String) apiResponse.extra;
				// Only the unfiltered list is cached, so one category's subset never overwrites
				// the all-brands cache.
				if ("0".equals(category)) {
					ParityDatabase.getInstance(this).saveBrands(brands);
				}
			}
			brandAdapter.setItems(brands);
			loadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Type code matched in onSuccessful.
	 */
	private static final int LOAD_BRAND = 2;
}
