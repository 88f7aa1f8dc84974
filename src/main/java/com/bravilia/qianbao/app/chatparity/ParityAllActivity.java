/*
 * Lists price-comparison sessions from all users, filtered by a top-level category and then a
 * goods name picked from a drop-down list. On create, cached JSON from PrefsStore is parsed into
 * records and the category list is requested as type 101. When the base loader finishes, cached
 * records are shown, or with none the sessions are fetched as type 102. Both filter buttons share
 * one drop-down ListView by swapping its adapter, and selectMode records which list is open.
 * loadRecords turns the current selection into request parameters.
 */
package com.bravilia.qianbao.app.chatparity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.ParityAdapter;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BrandGoodsParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;

public class ParityAllActivity extends BaseFragmentActivity implements
        View.OnClickListener, ResponseCallback {
    private View categoryView;
    private View goodsView;
    private ImageView categoryArrow;
    private ImageView goodsArrow;
    private View selectLayout;
    private ListView selectList;

    private LoadingView loadingView;
    private PullToRefreshListView refreshList;
    private ListView listView;
    ParityAdapter listAdapter;
    private CategoryAdapter categorySelectAdapter;
    SubCategoryAdapter goodsSelectAdapter;
    /**
     * resetSelection copies this pair into the selected pair, so it is the state the filter falls
     * back to when the category list is closed.
     */
    CategoryInfo pendingCategory;
    String pendingGoodsName;
    /**
     * Current filter read by loadRecords. A null category means no filter.
     */
    CategoryInfo selectedCategory;
    String selectedGoodsName;
    TextView categoryText;
    TextView goodsText;
    /**
     * Holds AskRecord items, either from the cache or from the last type 102 reply.
     */
    private ArrayList records = null;
    /**
     * 0 when no drop-down is open, 1 for the category list and 2 for the goods list.
     */
    private int selectMode = 0;
    private Handler uiHandler = new Handler();

    View.OnClickListener categoryClickListener = new CategoryClickListener(this);
    View.OnClickListener subCategoryClickListener = new SubCategoryClickListener(this);

    /**
     * Closes the drop-down and reverts the selection to the pending pair. With no category, the
     * labels go back to 分类 and 商品 in black. Otherwise they show the category and goods names.
     */
    private void resetSelection() {
        hideSelectList();
        this.selectedCategory = this.pendingCategory;
        this.selectedGoodsName = this.pendingGoodsName;
        if (this.selectedCategory == null) {
            this.categoryText.setText("分类");
            this.goodsText.setText("商品");
            this.categoryText.setTextColor(Color.BLACK);
            this.goodsText.setTextColor(Color.BLACK);
        } else {
            this.categoryText.setText(this.selectedCategory.categoryName);
            this.goodsText.setText(this.selectedGoodsName);
            this.categoryView.setBackgroundColor(0xfff6f6f6);
            this.goodsView.setBackgroundColor(0xfff6f6f6);
        }
    }

    /**
     * Opened only from the goods button, which first requires a selected category.
     */
    final void showGoodsSelect() {
        this.selectList.setAdapter(this.goodsSelectAdapter);
        this.selectLayout.setVisibility(View.VISIBLE);
        this.categoryView.setBackgroundColor(0xfff6f6f6);
        this.goodsView.setBackgroundColor(Color.WHITE);
        this.categoryArrow.setImageResource(R.drawable.arrow_down);
        this.goodsArrow.setImageResource(R.drawable.arrow_up);
        this.selectMode = 2;
    }

    /**
     * Resets both buttons to grey with their arrows pointing down. selectMode 0 keeps the backdrop
     * tap from acting.
     */
    final void hideSelectList() {
        this.selectLayout.setVisibility(View.GONE);
        this.categoryView.setBackgroundColor(0xfff6f6f6);
        this.goodsView.setBackgroundColor(0xfff6f6f6);
        this.categoryArrow.setImageResource(R.drawable.arrow_down);
        this.goodsArrow.setImageResource(R.drawable.arrow_down);
        this.selectMode = 0;
    }

    /**
     * With no category, the request asks for category all and the parser gets true. With a
     * category, total_category carries the category name and category carries the goods name, and
     * the parser flag is false. The reply comes back as type 102.
     */
    final void loadRecords() {
        boolean all;
        RequestParams params = new RequestParams();
        if (this.selectedCategory == null) {
            params.add("category", "all");
            all = true;
        } else {
            params.add("total_category", this.selectedCategory.categoryName);
            params.add("category", this.selectedGoodsName);
            all = false;
        }
        HttpClient.send(params,
                new ResponseHandler(this,
                        ApiUrls.getRecommendSessionListV2Url, 102, null,
                        new ChatListParser(this.context, all), this));
    }

    @Override
    protected final void initView() {
        ((TextView) findViewById(R.id.titleview)).setText("大家的比价");
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        this.refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        this.categoryView = findViewById(R.id.btn_category);
        this.goodsView = findViewById(R.id.btn_goods);
        this.categoryText = (TextView) findViewById(R.id.tv_category);
        this.goodsText = (TextView) findViewById(R.id.tv_goods);
        this.categoryArrow = (ImageView) findViewById(R.id.iv_arrow_category);
        this.goodsArrow = (ImageView) findViewById(R.id.iv_arrow_goods);
        // Rows and the item click listener go on the inner ListView that the pull-to-refresh
        // wrapper holds.
        this.listView = this.refreshList.getRefreshableView();
        this.listView.setDivider(null);
        this.listView.setOnItemClickListener(new SessionItemClickListener(this));
        this.listAdapter = new ParityAdapter(this.context);
        this.listView.setAdapter(this.listAdapter);
        this.refreshList.setOnRefreshListener(new ParityRefreshListener(this));
        this.loadingView = (LoadingView) findViewById(R.id.loadingViewdata);
        this.loadingView.setVisibility(View.VISIBLE);
        this.selectLayout = findViewById(R.id.layout_select_list);
        // One ListView serves both drop-downs, and onClick and showGoodsSelect swap the category
        // and goods adapters in with setAdapter.
        this.selectList = (ListView) findViewById(R.id.lv_select);
        this.categorySelectAdapter = new CategoryAdapter(this);
        this.goodsSelectAdapter = new SubCategoryAdapter(this);
    }

    @Override
    protected final void initListener() {
        this.categoryView.setOnClickListener(this);
        this.goodsView.setOnClickListener(this);
        findViewById(R.id.balck_bottom).setOnClickListener(this);
    }

    /**
     * Parses the cached list of all sessions. A JSONException is only printed, so records keeps
     * its earlier value. onLoadFinished treats a null or empty value as no cache.
     */
    @Override
    protected final void loadData() {
        String response = PrefsStore.getInstance(this.context)
                .getAllParity();
        ChatListParser parser = new ChatListParser(this.context, false);
        try {
            this.records = parser.parseItems(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getPageName() {
        return "大家的比价";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.btn_category == id) {
            // Tapping the category button while its list is open closes it through resetSelection.
            // Otherwise it opens the category list, including from mode 2.
            if (this.selectMode == 1) {
                resetSelection();
            } else {
                this.selectList.setAdapter(this.categorySelectAdapter);
                this.selectLayout.setVisibility(View.VISIBLE);
                this.categoryView.setBackgroundColor(Color.WHITE);
                this.goodsView.setBackgroundColor(0xfff6f6f6);
                this.categoryArrow.setImageResource(R.drawable.arrow_up);
                this.selectMode = 1;
            }
        } else if (R.id.btn_goods == id) {
            if (this.selectedCategory == null) {
                IconTitleToast.makeText(this.context, "请先选择分类",
                        Toast.LENGTH_LONG).show();
            } else {
                showGoodsSelect();
            }
        } else if (R.id.balck_bottom == id && this.selectMode == 1) {
            resetSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parity_all_list);
        loadData();
        this.loadingView.setState(LoadingState.SHOW_LOADING);
        // The category request (101) runs alongside the cached records. Its reply hides the
        // loading view and fills the category list.
        HttpClient.send(new RequestParams(), new ResponseHandler(this, ApiUrls.categoryUrl, 101, null, new BrandGoodsParser(), this));
    }

    @Override
    public void onFailure(ApiResponse response) {
        // A failed category request leaves the loading view in its failure state.
        if (response.type == 101) {
            this.loadingView.setState(LoadingState.SHOW_FAILURE);
        } else {
            // A failed 102 ends the loading of a goods pick and any pull-to-refresh as well.
            dismissLoadingDialog();
            this.refreshList.onRefreshComplete();
            if (!TextUtils.isEmpty(response.errorMsg))
                IconTitleToast.makeText(this.context, response.errorMsg, Toast.LENGTH_LONG).show();
            else
                IconTitleToast.makeText(this.context, R.string.network_error_new).show();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        super.onLoadFinished(loader, data);
        // data is not used here, only the records parsed by loadData. Cached records are shown at
        // once and the loading view is hidden. An empty or missing cache falls back to a network
        // load.
        if (this.records != null && this.records.size() > 0) {
            // When the newest cached record's session id differs from the stored one, the new id is
            // saved and an unread change (15) is announced. The preference key must stay spelled
            // exactly as written for later reads to match.
            if (PrefsStore.getInstance(this.context).getAllParityFirstDateId() != ((AskRecord) this.records.get(0)).sessionId) {
                PrefsStore prefs = PrefsStore.getInstance(this);
                int dateId = ((AskRecord) this.records.get(0)).sessionId;
                PrefsStore.commitEditor(prefs.prefs.edit().putInt("AllParityFristDateId", dateId));
                UnreadManager.getInstance().notifyUnreadChanged(15);
            }
            this.listAdapter.setItems(this.records);
            this.loadingView.hide();
        } else {
            loadRecords();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        // 101 fills the category list. 102 replaces the shown records and ends any
        // pull-to-refresh. Only 102 dismisses the loading dialog.
        switch (response.type) {
            case 101:
                this.loadingView.hide();
                ArrayList<CategoryInfo> items = (ArrayList<CategoryInfo>) response.data;
                this.categorySelectAdapter.setItems(items);
                break;
            case 102:
                dismissLoadingDialog();
                this.records = (ArrayList<AskRecord>) response.data;
                this.listAdapter.setItems(this.records);
                this.refreshList.onRefreshComplete();
                break;
        }
    }
}
