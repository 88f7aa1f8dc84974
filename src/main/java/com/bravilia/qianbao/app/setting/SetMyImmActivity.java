/*
 * Shows a paged list of records loaded from listImmedPayUrl, plus paid and saved amount totals.
 * onCreate sends two requests right after setting the layout: a summary with request type 102, and
 * the first 20 records with type 101, marked as a first page by a true extra. onSuccessful routes
 * each response by type and writes into views found in initView, so those fields must be set
 * before any response arrives.
 */
package com.bravilia.qianbao.app.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.model.ListHolder;
import com.bravilia.qianbao.model.NameInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.OrderListParser;
import com.bravilia.qianbao.parser.SavingsParser;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.ArrayList;
import java.util.List;

public class SetMyImmActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    private ImmListAdapter adapter;
	private ListView listView;
    private TextView paidAmountText;
    private TextView savedAmountText;
    /**
     * Holds the loaded records; a first-page response replaces the whole list and later pages
     * append to it.
     */
    List records = new ArrayList();

    @Override
    public final String getPageName() {
        return getString(R.string.page_pay_minus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_myimm);

        // The summary request sends no parameters and no extra value.
        HttpClient.request(null, new ResponseHandler(context, ApiUrls.payDiscountUrl, 102, null, new SavingsParser(), this));
        RequestParams params = new RequestParams();
        // start 0 with number 20 asks for the first 20 records; the extra true tells onSuccessful
        // to replace rather than append.
        params.put("start", "0");
        params.put("number", "20");
        HttpClient.request(params, new ResponseHandler(context, ApiUrls.listImmedPayUrl, 101, new Boolean(true), new OrderListParser(), this));
    }

    @Override
    protected final void initView() {
        ((TextView)findViewById(R.id.titleview)).setText(R.string.set_my_imm_label);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        paidAmountText = (TextView)findViewById(R.id.payedmoneytxt);
        savedAmountText = (TextView)findViewById(R.id.economizemoneytxt);

        adapter = new ImmListAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The list stays invisible until the first records arrive.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        // A failed request only shows a toast when the server gave a message; the list stays as it
        // was.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
            case 101:
                ArrayList list = ((ListHolder)response.data).items;
                // The extra set when the request was made decides the merge: true replaces records
                // with this page, false appends it, so a later page request must pass false.
                boolean isFirst = ((Boolean)response.extra);
                if (isFirst) {
                    records = list;
                } else {
                    records.addAll(list);
                }
                // The adapter is told to refresh and the list becomes visible after each page,
                // including an empty one.
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                break;
            case 102:
                // Fills the two total labels with the strings from NameInfo as received, with no
                // formatting.
                NameInfo info = (NameInfo) response.data;
                paidAmountText.setText(info.paidMoney);
                savedAmountText.setText(info.savedMoney);
                break;
            default:
                break;
        }

    }
}
