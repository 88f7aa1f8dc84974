/*
 * Shows one goods item's details above a list of its comments, and lets a logged-in user post a
 * question or ask for a relayed call to the sales clerk. onCreate and onNewIntent both read the
 * intent into chatEntity, which then feeds the header binding, the comment request and both
 * outgoing requests. Without a usable entity the page closes before any view is set. Replies come
 * back through onSuccessful and onFailure, told apart by the type given to each ResponseHandler:
 * 101 for the comment list, 102 for a posted comment and 1 for the call transfer. Login is checked
 * on each button tap, and a posted comment is added to the in-memory count and the database count.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.chatparity.model.ParityResult;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsCommentActivity extends BaseFragmentActivity implements View.OnClickListener, UnreadCountListener, StatusCallback, ResponseCallback {
    /**
     * Receives message 1 from onStatusChanged, with the status in arg1.
     */
    private Handler handler = new GoodsCommentHandler(this);
    private LoadingView loadingView;
    private ListView commentList;
    private View headerView;
    private CommentAdapter commentAdapter;
    private View sendLayout;
    private View bottomButtons;
    private EditText commentInput;
    /**
     * True while the send bar and keyboard replace the bottom buttons. hideCommentInput, the ask
     * button and the back key all check it, so each switch happens only once.
     */
    private boolean inputShown = false;
    /**
     * Set after a successful post so the back key returns RESULT_OK to the caller.
     */
    private boolean commentPosted = false;
    /**
     * False when the entity was built from a bare goods id rather than passed whole in the intent.
     */
    boolean entityFromIntent = true;
    /**
     * Entity for the page. getStatus() is sent as goods_id, getQuestion() as sales_phone and
     * getReplyCount() as session_id in the requests below.
     */
    ParityInfo chatEntity;
    private boolean fromChatList = false; // 是否从聊天列表页进入

    /**
     * Fills chatEntity from the intent, and a passed entity wins. Otherwise a new one is built
     * from goodsId alone, so header fields such as prices and images keep their ParityInfo
     * defaults. A goodsId of 0 leaves nothing to show: main tab 0 is opened and chatEntity stays
     * null for the caller to check. fromPhone and session_id overwrite the entity only when
     * present, so an empty or zero value keeps what the passed entity held.
     */
    private void readIntent(Intent intent) {
        this.fromChatList = intent.getBooleanExtra("isChatList", false);
        this.chatEntity = (ParityInfo) intent.getSerializableExtra("chatEntity");
        if (this.chatEntity == null) {
            int goodsId = intent.getIntExtra("goodsId", 0);
            if (goodsId == 0) {
                IntentNavigator.openMainTabAt(this, 0);
                finish();
                return;
            }
            this.chatEntity = new ParityInfo();
            this.chatEntity.setStatus(goodsId);
            this.entityFromIntent = false;
        }
        String fromPhone = intent.getStringExtra("fromPhone");
        if (!TextUtils.isEmpty(fromPhone)) {
            this.chatEntity.setQuestion(fromPhone);
        }
        int sessionId = intent.getIntExtra("session_id", 0);
        if (sessionId != 0) {
            this.chatEntity.setReplyCount(sessionId);
        }
    }

    // 请求服务端转接电话，用户号码不会透露给店员
    final void transferCall(ParityInfo entity) {
        IconTitleToast.makeText(this.context, "电话转接中，稍后接通，您的电话不会透露给店员",
                Toast.LENGTH_LONG).show();
        // The request sends the logged-in name as user_phone together with the entity's ids. Its
        // reply has type 1, which onSuccessful answers only by dismissing the loading dialog.
        RequestParams params = new RequestParams();
        params.put("user_phone", PrefsStore.getInstance(this.context).getLoginName());
        params.put("goods_id", entity.getStatus());
        params.put("session_id", entity.getReplyCount());
        params.put("sales_phone", entity.getQuestion());
        HttpClient.send(params, new ResponseHandler(this,
                ApiUrls.callback_phone_url, 1, null,
                new CallTransferParser(), this));
    }

    /**
     * Fills the list header from chatEntity. The header view is inflated once and reused, so
     * onNewIntent can rebind it in place. Because of that reuse, every cover left without an image
     * is cleared further down.
     */
    final void bindHeaderView() {
        if (this.headerView == null) {
            this.headerView = View.inflate(this.context, R.layout.item_head_goods_comments, null);
        }
        TextView discountText = (TextView) this.headerView
                .findViewById(R.id.tv_discount);
        TextView moneyText = (TextView) this.headerView.findViewById(R.id.tv_money);
        TextView originalMoneyText = (TextView) this.headerView
                .findViewById(R.id.tv_original_money);
        TextView shopNameText = (TextView) this.headerView
                .findViewById(R.id.tv_shop_name);
        TextView descText = (TextView) this.headerView.findViewById(R.id.tv_desc);
        ImageView cover1 = (ImageView) this.headerView.findViewById(R.id.image1);
        ImageView cover2 = (ImageView) this.headerView.findViewById(R.id.image2);
        ImageView cover3 = (ImageView) this.headerView.findViewById(R.id.image3);
        ImageView cover4 = (ImageView) this.headerView.findViewById(R.id.image4);
        ImageView cover5 = (ImageView) this.headerView.findViewById(R.id.image5);
        ImageView cover6 = (ImageView) this.headerView.findViewById(R.id.image6);
        View imgLayout = this.headerView.findViewById(R.id.layout_imgs2);
        if (this.chatEntity != null) {
            // Prices use two decimals, so a score of 99.5 shows as ￥99.50, struck through. With a
            // positive discount, getPrice() is shown as the rate and getDiscount() as the price
            // paid. Otherwise the rate reads 10.00折 and the price paid equals the original.
            DecimalFormat df = new DecimalFormat("0.00");
            double discount = this.chatEntity.getDiscount();
            String price = df.format(this.chatEntity.getScore());
            originalMoneyText.setText("￥" + price);
            originalMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (discount > 0) {
                discountText.setText(df.format(this.chatEntity.getPrice()) + "折");
                moneyText.setText("￥" + df.format(discount));
            } else {
                discountText.setText("10.00折");
                moneyText.setText("￥" + price);
            }
            shopNameText.setText("店员：" + this.chatEntity.getSellerName() + " "
                    + this.chatEntity.getCategoryName());
            descText.setText(this.chatEntity.getTag());
            // Non-empty URLs are collected in order, so gaps close up. With remark empty and
            // extra1 set, extra1 fills the first cover and its click listener gets index 0.
            ArrayList<String> images = new ArrayList<String>();
            if (!TextUtils.isEmpty(this.chatEntity.getRemark()))
                images.add(this.chatEntity.getRemark());
            if (!TextUtils.isEmpty(this.chatEntity.getExtra1()))
                images.add(this.chatEntity.getExtra1());
            if (!TextUtils.isEmpty(this.chatEntity.getExtra2()))
                images.add(this.chatEntity.getExtra2());
            if (!TextUtils.isEmpty(this.chatEntity.getExtra3()))
                images.add(this.chatEntity.getExtra3());
            if (!TextUtils.isEmpty(this.chatEntity.getExtra4()))
                images.add(this.chatEntity.getExtra4());
            if (!TextUtils.isEmpty(this.chatEntity.getExtra5()))
                images.add(this.chatEntity.getExtra5());
            int size = images.size();
            int i = 0;
            for (; i < size; i++) {
                String url = images.get(i);
                switch (i) {
                    case 0:
                        cover1.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 0));
                        ImageLoader.getInstance().display(url, cover1);
                        break;
                    case 1:
                        cover2.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 1));
                        ImageLoader.getInstance().display(url, cover2);
                        break;
                    case 2:
                        cover3.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 2));
                        ImageLoader.getInstance().display(url, cover3);
                        break;
                    case 3:
                        // The fourth image is the first in the second row, so that row is shown
                        // only when at least four images exist.
                        imgLayout.setVisibility(View.VISIBLE);
                        cover4.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 3));
                        ImageLoader.getInstance().display(url, cover4);
                        break;
                    case 4:
                        cover5.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 4));
                        ImageLoader.getInstance().display(url, cover5);
                        break;
                    case 5:
                        cover6.setOnClickListener(new ShowImagesClickListener(
                                this, this.chatEntity, 5));
                        ImageLoader.getInstance().display(url, cover6);
                        break;
                }
            }
            // i now equals the image count, and the cases fall through so that every cover from
            // that index on is cleared. With two images, cover3 to cover6 are cleared and the
            // second row is hidden. With four, only cover5 and cover6 are cleared and the row
            // stays visible. With six, no case matches.
            switch (i) {
                case 0:
                    cover1.setImageDrawable(null);
                    cover1.setOnClickListener(null);
                case 1:
                    cover2.setImageDrawable(null);
                    cover2.setOnClickListener(null);
                case 2:
                    cover3.setImageDrawable(null);
                    cover3.setOnClickListener(null);
                case 3:
                    imgLayout.setVisibility(View.GONE);
                    cover4.setImageDrawable(null);
                    cover4.setOnClickListener(null);
                case 4:
                    cover5.setImageDrawable(null);
                    cover5.setOnClickListener(null);
                case 5:
                    cover6.setImageDrawable(null);
                    cover6.setOnClickListener(null);
                    break;
            }
        }
    }

    /**
     * Does nothing unless the input is shown. The typed text is cleared here, so any code that
     * needs it must read it first.
     */
    private void hideCommentInput() {
        if (this.inputShown) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.commentInput.getWindowToken(), 0);
            this.sendLayout.setVisibility(View.GONE);
            this.bottomButtons.setVisibility(View.VISIBLE);
            this.commentInput.setText(null);
            this.inputShown = false;
        }
    }

    /**
     * Requests the first 100 comments from offset 0 as type 101, so a longer list is cut at that
     * size. The loading view stays up until onSuccessful or onFailure replaces it.
     */
    final void loadComments() {
        this.loadingView.setState(LoadingState.SHOW_LOADING);
        RequestParams params = new RequestParams();
        params.put("start", 0);
        params.put("num", 100);
        params.put("goods_id", this.chatEntity.getStatus());
        HttpClient.send(params, new ResponseHandler(this,
                ApiUrls.getCommentInfoUrl, 101, null,
                new GoodsInfoParser(this), this));
    }

    @Override
    protected final void initView() {
        ((TextView) findViewById(R.id.titleview)).setText("评论");
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        this.loadingView = (LoadingView) findViewById(R.id.loadingView);
        this.loadingView.setRetryListener(new GoodsCommentClickListener(this));
        this.commentList = (ListView) findViewById(R.id.list_comments);
        bindHeaderView();
        // The header is added before the adapter is set, an order that older ListView versions
        // require for header views to appear.
        this.commentList.addHeaderView(headerView);
        this.commentAdapter = new CommentAdapter(this);
        this.commentList.setAdapter(this.commentAdapter);
        this.sendLayout = findViewById(R.id.layout_edt_send);
        this.bottomButtons = findViewById(R.id.layout_bottom_btns);
        this.commentInput = (EditText) findViewById(R.id.edt_comment);
    }

    @Override
    public final void onCountChanged(int type) {
        // The type is handed to a StateRunnable on the UI thread, so its view work runs there
        // whichever thread delivered the change.
        runOnUiThread(new StateRunnable(this, type));
    }

    /**
     * Only a true flag is forwarded. It goes to the handler as message 1 carrying the status.
     */
    @Override
    public final void onStatusChanged(boolean showDialog, int status) {
        if (showDialog) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = status;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.btn_call_sales).setOnClickListener(this);
        findViewById(R.id.btn_ask).setOnClickListener(this);
        findViewById(R.id.btn_send_comment).setOnClickListener(this);
    }

    /**
     * Left empty because comments are requested from onCreate and onNewIntent once the intent has
     * been read.
     */
    @Override
    protected final void loadData() {

    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_goods_comments);
    }

    @Override
    public void finish() {
        // Calls super.finish() only when the page was opened from the chat list. Otherwise it
        // opens main tab 1 instead, so code that must close the page in every case calls
        // super.finish() directly.
        if (this.fromChatList)
            super.finish();
        else
            IntentNavigator.openMainTabAt(this, 1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.btn_call_sales == id) {
            // A logged-out tap records status 11 before opening login, and the ask button records
            // 12, so each button leaves its own code with StatusDispatcher.
            if (PrefsStore.getInstance(this.context).isLogin()) {
                DialogHelper.showTwoButtonDialog(
                        this.context,
                        "是否确认呼叫店员？您的电话不会透露给店员。",
                        "取消",
                        "确认转接电话",
                        new ImageCallbackAdapter(this, this.chatEntity));
            } else {
                StatusDispatcher.setStatus(11);
                IntentNavigator.openLogin(this);
            }
        } else if (R.id.btn_ask == id) {
            if (PrefsStore.getInstance(this.context).isLogin()) {
                // Focus is requested before showSoftInput because the keyboard opens only for a
                // focused view. A second tap while the input is shown does nothing.
                if (!this.inputShown) {
                    this.sendLayout.setVisibility(View.VISIBLE);
                    this.bottomButtons.setVisibility(View.GONE);
                    this.commentInput.setFocusable(true);
                    this.commentInput.requestFocus();
                    InputMethodManager manager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(this.commentInput, 0);
                    this.inputShown = true;
                }
            } else {
                StatusDispatcher.setStatus(12);
                IntentNavigator.openLogin(this);
            }
        } else if (R.id.btn_send_comment == id) {
            // Only an empty box is refused, so whitespace alone counts as content.
            if (this.commentInput.getText().length() == 0) {
                IconTitleToast.makeText(this.context, "请输入提问内容",
                        Toast.LENGTH_LONG).show();
            } else {
                // The loading dialog is reused if it is already showing. onSuccessful and
                // onFailure dismiss it.
                ToastManager dialog = getLoadingDialog();
                if (!dialog.isShowing()) {
                    dialog.showMessageRes(R.string.tips_msg_loading);
                }
                RequestParams params = new RequestParams();
                params.put("comment", this.commentInput.getText().toString());
                params.put("user_phone", PrefsStore.getInstance(this.context).getLoginName());
                params.put("sales_phone", this.chatEntity.getQuestion());
                params.put("goods_id", this.chatEntity.getStatus());
                params.put("session_id", this.chatEntity.getReplyCount());
                // The reply arrives as type 102. The typed text must still be in the box at that
                // point, because onSuccessful copies it into the local comment.
                HttpClient.send(params, new ResponseHandler(
                        this, ApiUrls.customerCreateGoodsCommentUrl, 102,
                        null, new NullInfoParser(this), this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are registered before readIntent can close the page, and onDestroy
        // removes them in either case.
        StatusDispatcher.addListener(this);
        UnreadManager.getInstance().addListener(this);
        // readIntent runs before setContentView. The entity is therefore ready when initView binds
        // the header, and loadComments uses its goods id; without one the page has opened the main
        // tab and closes, as the overridden finish() may not.
        readIntent(getIntent());
        if (this.chatEntity == null) {
            super.finish();
            return;
        }
        setContentView(R.layout.activity_goods_comments);
        loadComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusDispatcher.removeListener(this);
        UnreadManager.getInstance().removeListener(this);
    }

    @Override
    public void onFailure(ApiResponse response) {
        // A failed comment list (101) puts the loading view into its failure state. Any other
        // failure, a post or a call transfer, dismisses the dialog and shows the server message or
        // a generic network error.
        if (response.type == 101) {
            this.loadingView.setState(LoadingState.SHOW_FAILURE);
        } else {
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(response.errorMsg))
                IconTitleToast.makeText(this.context, response.errorMsg,
                        Toast.LENGTH_LONG).show();
            else
                IconTitleToast.makeText(this.context,
                        R.string.network_error_new).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order. An open input is closed first. Then the page leaves to main
        // tab 0 when nothing lies under it in the task. Then it returns RESULT_OK after a post.
        // Anything else falls through to the default handling, and result stays true only for the
        // cases handled here.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.inputShown) {
                    hideCommentInput();
                    break;
                }
                if (isTaskRoot()) {
                    IntentNavigator.openMainTabAt(this, 0);
                    finish();
                    break;
                }
                if (this.commentPosted) {
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                // 其余情况交给系统默认处理
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can point to different goods, so the entity is re-read, the header rebound
        // and the list reloaded.
        readIntent(intent);
        if (this.chatEntity == null) {
            super.finish();
            return;
        }
        bindHeaderView();
        loadComments();
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        // The loading dialog is dismissed for every reply type, including type 1 from
        // transferCall.
        dismissLoadingDialog();
        switch (response.type) {
            case 101:
                this.loadingView.hide();
                this.commentAdapter.setComments((ArrayList<ParityResult>) response.data);
                int count = this.commentAdapter.getCount();
                // The stored comment count only grows. With 3 stored and 5 loaded, both the entity
                // and the database move to 5. With 7 stored and 5 loaded, both stay at 7.
                if (this.chatEntity.getClickCount() < count) {
                    this.chatEntity.setClickCount(count);
                    ParityDatabase.getInstance(this.context).updateGoodsCommentNum(this.chatEntity.getStatus(), count);
                }
                break;
            case 102:
                IconTitleToast.makeText(this.context, "发布成功",
                        Toast.LENGTH_LONG).show();
                // A local copy is added instead of reloading the list. It holds the time in
                // seconds, the text still in the box and the login name. hideCommentInput must run
                // after this because it clears the box.
                ParityResult entity = new ParityResult();
                entity.timestamp = System.currentTimeMillis() / 1000L;
                entity.message = this.commentInput.getText().toString();
                entity.detail = PrefsStore.getInstance(this.context).getLoginName();
                this.commentAdapter.addComment(entity);
                hideCommentInput();
                // The count goes up by one in memory and in the database, and commentPosted makes
                // the back key report RESULT_OK.
                this.chatEntity.incrementClickCount();
                ParityDatabase.getInstance(this.context).incrementCommentNum(this.chatEntity.getStatus());
                this.commentPosted = true;
        }
    }
}
