/*
 * Lets the user pick one of five house types and one of six covered areas, then submits both
 * labels to the server and enters the main tab. Each group is a single-choice set tracked by an
 * index where 0 means nothing chosen; selectHouseType and selectCoveredArea restyle the old and
 * new views and remember the chosen view's text. The send branch of onClick checks both indexes
 * before building the request, and the response comes back to onSuccessful or onFailure through
 * this activity as ResponseCallback.
 */
package com.bravilia.qianbao.app.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.LoginSession;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class SetHouseTypeActvity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Views for house types 1 to 5; the number in each name matches the index passed to
     * selectHouseType.
     */
    private TextView houseTypeView1, houseTypeView2, houseTypeView3, houseTypeView4, houseTypeView5;
    /**
     * Views for covered areas 1 to 6, numbered to match the index passed to selectCoveredArea.
     */
    private TextView coveredAreaView1, coveredAreaView2, coveredAreaView3, coveredAreaView4,
            coveredAreaView5, coveredAreaView6;
    private TextView sendButton;
    /**
     * Index of the selected area view, 1 to 6, or 0 while none is chosen; selectedHouseType works
     * the same way for 1 to 5.
     */
    private int selectedCoveredArea = 0;
    private int selectedHouseType = 0;
    /**
     * Label text of the selected house type and area; both stay null until the first choice in
     * their group and are the values that get sent.
     */
    private String houseType;
    private String coveredArea;

    @Override
    public final String getPageName() {
        return getString(R.string.page_set_house);
    }

    /**
     * Moves the area highlight in two passes: the first switch returns the old view to the plain
     * style (text6 on button_detail), the second gives the new view the chosen style (text2 on
     * button_click) and copies its label. For example with area 2 chosen, tapping area 5 resets
     * view 2, highlights view 5 and sets coveredArea to view 5's text.
     */
    private final void selectCoveredArea(int whichArea) {
        // Tapping the already chosen area does nothing, so the view is not reset and
        // re-highlighted.
        if (selectedCoveredArea == whichArea)
            return;
        
        switch (selectedCoveredArea) {
            case 1:
                coveredAreaView1.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView1.setBackgroundResource(R.drawable.button_detail);
                break;
            case 2:
                coveredAreaView2.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView2.setBackgroundResource(R.drawable.button_detail);
                break;
            case 3:
                coveredAreaView3.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView3.setBackgroundResource(R.drawable.button_detail);
                break;
            case 4:
                coveredAreaView4.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView4.setBackgroundResource(R.drawable.button_detail);
                break;
            case 5:
                coveredAreaView5.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView5.setBackgroundResource(R.drawable.button_detail);
                break;
            case 6:
                coveredAreaView6.setTextColor(getResources().getColor(R.color.text6));
                coveredAreaView6.setBackgroundResource(R.drawable.button_detail);
                break;
            default:
                break;
        }
        // The index must change between the two switches: the first reads the old value, the
        // second the new one.
        selectedCoveredArea = whichArea;

        switch (selectedCoveredArea) {
            case 1:
                coveredAreaView1.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView1.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView1.getText().toString();
                break;
            case 2:
                coveredAreaView2.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView2.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView2.getText().toString();
                break;
            case 3:
                coveredAreaView3.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView3.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView3.getText().toString();
                break;
            case 4:
                coveredAreaView4.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView4.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView4.getText().toString();
                break;
            case 5:
                coveredAreaView5.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView5.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView5.getText().toString();
                break;
            case 6:
                coveredAreaView6.setTextColor(getResources().getColor(R.color.text2));
                coveredAreaView6.setBackgroundResource(R.drawable.button_click);
                coveredArea = coveredAreaView6.getText().toString();
                break;
            // An index outside 1 to 6 only clears the old highlight; coveredArea then keeps the
            // previous label while the index no longer matches it.
            default:
                break;
        }

        // Once both groups have a choice, the send button takes the plain style; this runs after
        // every change, so it is reapplied each time.
        if (selectedHouseType != 0 && selectedCoveredArea != 0) {
            sendButton.setBackgroundResource(R.drawable.button_detail);
            sendButton.setTextColor(getResources().getColor(R.color.text6));
        }
    }

    /**
     * Same two-pass scheme as selectCoveredArea for the five house type views: reset the old
     * index's view, store the new index, highlight its view and keep its label in houseType.
     * Calling it with the current index returns at once.
     */
    private void selectHouseType(int whichType) {
        if (selectedHouseType == whichType)
            return;
        
        switch (selectedHouseType) {
            case 1:
                houseTypeView1.setTextColor(getResources().getColor(R.color.text6));
                houseTypeView1.setBackgroundResource(R.drawable.button_detail);
                break;
            case 2:
                houseTypeView2.setTextColor(getResources().getColor(R.color.text6));
                houseTypeView2.setBackgroundResource(R.drawable.button_detail);
                break;
            case 3:
                houseTypeView3.setTextColor(getResources().getColor(R.color.text6));
                houseTypeView3.setBackgroundResource(R.drawable.button_detail);
                break;
            case 4:
                houseTypeView4.setTextColor(getResources().getColor(R.color.text6));
                houseTypeView4.setBackgroundResource(R.drawable.button_detail);
                break;
            case 5:
                houseTypeView5.setTextColor(getResources().getColor(R.color.text6));
                houseTypeView5.setBackgroundResource(R.drawable.button_detail);
                break;
            default:
                break;
        }
        // Updated between the reset and highlight switches for the same reason as in
        // selectCoveredArea.
        selectedHouseType = whichType;

        switch (selectedHouseType) {
            case 1:
                houseTypeView1.setTextColor(getResources().getColor(R.color.text2));
                houseTypeView1.setBackgroundResource(R.drawable.button_click);
                houseType = houseTypeView1.getText().toString();
                break;
            case 2:
                houseTypeView2.setTextColor(getResources().getColor(R.color.text2));
                houseTypeView2.setBackgroundResource(R.drawable.button_click);
                houseType = houseTypeView2.getText().toString();
                break;
            case 3:
                houseTypeView3.setTextColor(getResources().getColor(R.color.text2));
                houseTypeView3.setBackgroundResource(R.drawable.button_click);
                houseType = houseTypeView3.getText().toString();
                break;
            case 4:
                houseTypeView4.setTextColor(getResources().getColor(R.color.text2));
                houseTypeView4.setBackgroundResource(R.drawable.button_click);
                houseType = houseTypeView4.getText().toString();
                break;
            case 5:
                houseTypeView5.setTextColor(getResources().getColor(R.color.text2));
                houseTypeView5.setBackgroundResource(R.drawable.button_click);
                houseType = houseTypeView5.getText().toString();
                break;
            default:
                break;
        }

        // Same condition as in selectCoveredArea, so picking the two groups in either order ends
        // with the same send button style.
        if (selectedHouseType != 0 && selectedCoveredArea != 0) {
            sendButton.setBackgroundResource(R.drawable.button_detail);
            sendButton.setTextColor(getResources().getColor(R.color.text6));
        }
    }

    /**
     * Click listeners are attached here rather than in initListener, which stays empty.
     */
    @Override
    protected final void initView() {
        houseTypeView1 = (TextView) findViewById(R.id.house_type1);
        houseTypeView2 = (TextView) findViewById(R.id.house_type2);
        houseTypeView3 = (TextView) findViewById(R.id.house_type3);
        houseTypeView4 = (TextView) findViewById(R.id.house_type4);
        houseTypeView5 = (TextView) findViewById(R.id.house_type5);

        coveredAreaView1 = (TextView) findViewById(R.id.covered_area1);
        coveredAreaView2 = (TextView) findViewById(R.id.covered_area2);
        coveredAreaView3 = (TextView) findViewById(R.id.covered_area3);
        coveredAreaView4 = (TextView) findViewById(R.id.covered_area4);
        coveredAreaView5 = (TextView) findViewById(R.id.covered_area5);
        coveredAreaView6 = (TextView) findViewById(R.id.covered_area6);

        houseTypeView1.setOnClickListener(this);
        houseTypeView2.setOnClickListener(this);
        houseTypeView3.setOnClickListener(this);
        houseTypeView4.setOnClickListener(this);
        houseTypeView5.setOnClickListener(this);

        coveredAreaView1.setOnClickListener(this);
        coveredAreaView2.setOnClickListener(this);
        coveredAreaView3.setOnClickListener(this);
        coveredAreaView4.setOnClickListener(this);
        coveredAreaView5.setOnClickListener(this);
        coveredAreaView6.setOnClickListener(this);

        sendButton = (TextView) findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    /**
     * Each option id maps to its index within its group; only the send id validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_type1:
                selectHouseType(1);
                break;
            case R.id.house_type2:
                selectHouseType(2);
                break;
            case R.id.house_type3:
                selectHouseType(3);
                break;
            case R.id.house_type4:
                selectHouseType(4);
                break;
            case R.id.house_type5:
                selectHouseType(5);
                break;
            case R.id.covered_area1:
                selectCoveredArea(1);
                break;
            case R.id.covered_area2:
                selectCoveredArea(2);
                break;
            case R.id.covered_area3:
                selectCoveredArea(3);
                break;
            case R.id.covered_area4:
                selectCoveredArea(4);
                break;
            case R.id.covered_area5:
                selectCoveredArea(5);
                break;
            case R.id.covered_area6:
                selectCoveredArea(6);
                break;
            case R.id.sendBtn:
                // Labels are read before the checks; they are only used once both indexes are
                // non-zero, so neither is null when sent.
                String sendHouseType = houseType;
                String sendCoveredArea = coveredArea;
                // House type is checked before area, so with nothing chosen only the house type
                // hint appears.
                if (selectedHouseType == 0) {
                    IconTitleToast.makeText(context, R.string.tips_show_house_type).show();
                    return;
                }

                if (selectedCoveredArea == 0) {
                    IconTitleToast.makeText(context, R.string.tips_show_covered).show();
                    return;
                }
                // Sends the two labels as house_type and covered_area to setUserInfoUrl with
                // request type 1, no extra value, and this activity as callback for both outcomes.
                RequestParams params = new RequestParams();
                params.put("house_type", sendHouseType);
                params.put("covered_area", sendCoveredArea);
                HttpClient.request(params, new ResponseHandler(this, ApiUrls.setUserInfoUrl, 1, null, new HouseTypeInfoParser(this), this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_house_type);
    }

    /**
     * On success the chosen covered-area and house-type labels go into a new LoginSession that
     * LoginSession.login stores, status is set to 1, the main tab opens and this screen closes;
     * finish comes last so the main tab is already launched.
     */
    @Override
    public void onSuccessful(ApiResponse response) {
        LoginSession loginSession = new LoginSession();
        loginSession.setToken(coveredArea);
        loginSession.setAvatar(houseType);
        LoginSession.login(this, loginSession);
        StatusDispatcher.setStatus(1);
        IntentNavigator.openMainTab(this);
        this.finish();
    }

    @Override
    public void onFailure(ApiResponse response) {

        // A failure with an empty message shows nothing and leaves the selections as they are, so
        // the user can tap send again.
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        }
    }
}
