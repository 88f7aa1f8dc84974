/*
 * Coupon screen that lists the user's cash coupons and shows claimed and pending totals. onCreate
 * fills the adapter with placeholder entries built from a cached amount list, then requests the
 * coupons (type 1) with the type taken from the intent. A successful load clears that cache,
 * stores both totals and replaces the adapter's list. Claiming a coupon (receiveCoupon, type 102)
 * marks the item claimed and moves its money from pending to total locally. An OK result from
 * SendImageActivity (request code 1003) reloads the list.
 */
package com.bravilia.qianbao.app.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.ItemInfo;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.SettlementParser;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CouponActivity extends BaseFragmentActivity implements
        OnClickListener, ResponseCallback {
    public GeoInfo couponInfo;
    /**
     * Defaults to 0 and is replaced by the intent's "type" extra in onCreate. It is sent as the
     * "type" parameter of every list request.
     */
    private int couponType = 0;
    /**
     * Claimed total (pickedMoney) and pending total (unPickedMoney). Both are set from each list
     * response and adjusted locally after a claim.
     */
    private double totalAmount;
    private double pendingAmount;
    private ListView couponListView;
    private CouponAdapter couponAdapter;
    int textColor;
    int subNoteColor;
    private View sendImageButton;
    private TextView countView;
    private TextView titleView;
    private TextView uncouponView;
    private ImageView leftIcon;
    private View bottomBar;

    /**
     * Integer part at size0 dp, the '.' and decimals at size1 dp. For "8.00" with 65/40, "8" gets
     * 65 dp and ".00" gets 40 dp. The text must contain a '.'.
     */
    final void setSpannedText(TextView textView, String text, int size0,
            int size1) {
        int len = text.length();
        int pointIdx = text.indexOf(".");
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, size0)), 0,
                pointIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(
                new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, size1)),
                pointIdx, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }

    final void setAmountText(TextView textView, String text) {
        setSpannedText(textView, text, 29, 17);
    }

    // 领取指定订单的现金券
    final void receiveCoupon(ItemInfo item) {
        // Does nothing when the item is null or has no order number. The item is handed to the
        // handler and comes back as resp.extra in onSuccessful case 102.
        if (item != null && !TextUtils.isEmpty(item.orderNumber)) {
            getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
            RequestParams params = new RequestParams();
            params.put("order_number", item.orderNumber);
            HttpClient.send(params, new ResponseHandler(context,
                    ApiUrls.pullOrderScoreUrl, 102, item, new PinCodeParser(),
                    this));
        }
    }

    final void openSendImage(String orderNumber) {
        Intent showImage = new Intent(context, SendImageActivity.class);
        // The order number is added only when non-empty. The button in onClick passes "", so that
        // path sends none.
        if (!TextUtils.isEmpty(orderNumber)) {
            showImage.putExtra("order_number", orderNumber);
        }
        startActivityForResult(showImage, 1003);
    }

    private void loadCoupons() {
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(couponType));
        HttpClient.send(params, new ResponseHandler(this,
                ApiUrls.getUserScoreV2Url, 1, null, new SettlementParser(), this));
    }

    private void refreshAmounts() {
        // setSpannedText needs a '.', so the total is formatted with Locale.US; DecimalFormat below
        // follows the default locale.
        String textString = String.format(Locale.US, "%.2f", totalAmount);
        // For a totalAmount of 12.5 this shows "12.50", with "12" at 65 dp and ".50" at 40 dp.
        setSpannedText(countView, textString, 65, 40);
        DecimalFormat df = new DecimalFormat("0.00");
        String uncoupon = df.format(pendingAmount);
        uncouponView.setText("待领取现金券金额(元):" + uncoupon);
    }

    @Override
    protected final void initView() {
        couponListView = (ListView) findViewById(R.id.listView);

        titleView = (TextView) findViewById(R.id.titleview);
        TextView title = (TextView) findViewById(R.id.leftText);
        title.setVisibility(View.VISIBLE);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        leftIcon.setImageResource(R.drawable.top_left_selector);
        bottomBar = findViewById(R.id.bottom_bar);

        sendImageButton = findViewById(R.id.sendImageBtn);
        sendImageButton.setOnClickListener(this);
        countView = (TextView) findViewById(R.id.count);
        uncouponView = (TextView) findViewById(R.id.uncoupon);
        // The layout's initial text goes through the same split, so it must contain a '.'.
        setSpannedText(countView, countView.getText().toString(), 65, 40);

        couponAdapter = new CouponAdapter(this);
        couponListView.setAdapter(couponAdapter);
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_coupon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the SendImageActivity request reloads the list. Other results are
        // ignored here.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            getLoadingDialog().showMessageRes(R.string.tips_msg_get);
            loadCoupons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.sendImageBtn:
                openSendImage("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Package-visible colours are read from resources once, when the activity is created.
        textColor = getResources().getColor(R.color.text9);
        subNoteColor = getResources().getColor(R.color.subnotetextcolor);
        setContentView(R.layout.coupon_activity);
        couponType = getIntent().getIntExtra("type", couponType);
        // titleView is assigned only in initView, so this line relies on initView having run by
        // the end of setContentView. The same holds for couponAdapter below.
        titleView.setText(R.string.coupon);

        String virtualVoucher = PrefsStore.getInstance(context)
                .getVirtualVoucher();
        if (!TextUtils.isEmpty(virtualVoucher)) {
            // A cached comma-separated list of amounts is shown before the server replies. An
            // unparsable token keeps its default money but is still added. A state of -1 marks
            // these placeholder entries.
            String[] tokens = virtualVoucher.split(",");
            for (String token : tokens) {
                ItemInfo scoreItem = new ItemInfo();
                try {
                    scoreItem.money = Float.valueOf(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scoreItem.state = -1;
                CouponAdapter adapter = couponAdapter;
                // The adapter's list may still be null here, so it is created on first use.
                if (adapter.coupons == null) {
                    adapter.coupons = new ArrayList<>();
                }
                adapter.coupons.add(scoreItem);
            }
        }
        // The request is made after the placeholders are added, so they show until the response
        // replaces them.
        getLoadingDialog().showMessageRes(R.string.tips_msg_get);
        loadCoupons();
    }

    @Override
    public void onFailure(ApiResponse resp) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(resp.errorMsg)) {
            IconTitleToast.makeText(context, resp.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse resp) {
        dismissLoadingDialog();
        switch (resp.type) {
            case 1:
                // Clearing the cached voucher string makes TextUtils.isEmpty true on the next
                // onCreate, so no placeholders are rebuilt from it.
                PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit()
                        .putString("virtualVoucher", ""));
                couponInfo = (GeoInfo) resp.data;
                totalAmount = couponInfo.pickedMoney;
                pendingAmount = couponInfo.unPickedMoney;
                refreshAmounts();
                CouponAdapter adapter = couponAdapter;
                ArrayList records = couponInfo.records;
                // If records is null, the existing items, including placeholders, stay on screen.
                if (records != null) {
                    if (adapter.coupons == null) {
                        adapter.coupons = new ArrayList<>();
                    }
                    // clear followed by addAll swaps out every entry, including the state -1
                    // placeholders.
                    adapter.coupons.clear();
                    adapter.coupons.addAll(records);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 102:
                Toast.makeText(this, R.string.get_finish, Toast.LENGTH_LONG).show();
                ItemInfo itemInfo = (ItemInfo) resp.extra;
                // Setting state to 1 marks the coupon as claimed. Its money moves from pending to
                // total locally, with no reload.
                itemInfo.state = 1;
                couponAdapter.notifyDataSetChanged();
                // With money 5, a total of 10 becomes 15 and a pending amount of 8 becomes 3.
                totalAmount += itemInfo.money;
                pendingAmount -= itemInfo.money;
                refreshAmounts();
                break;
        }
    }
}
