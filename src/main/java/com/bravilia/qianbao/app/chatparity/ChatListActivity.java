/*
 * Shows the entries of one comparison session in a pull-to-refresh list, with a header for the
 * goods, category, description and icon, and a footer for the send count and remaining time.
 * onCreate fills the fields from intent extras, marks the session read and registers with
 * StatusDispatcher and UnreadManager; onDestroy unregisters both. initView builds the list and
 * calls loadGoods, which either reads the database at once or sends a request whose result returns
 * to onSuccessful. The static helpers take the activity as a parameter and open screens or send
 * requests for one ParityInfo. Responses are told apart by the integer type given to each
 * ResponseHandler.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.pay.model.SalesInfo;
import com.bravilia.qianbao.app.pay.parser.PayDetailParser;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Receives network results, status changes and unread-count changes through the three interfaces
 * it implements.
 */
public class ChatListActivity extends BaseFragmentActivity
    implements StatusCallback, ResponseCallback, UnreadCountListener
{

    /**
     * These defaults last only until onCreate. getStringExtra returns null for a missing extra, so
     * goodsName, category, desc and icoUrl can end up null rather than empty.
     */
    public ChatListActivity()
    {
        isNetData = false;
        isMyList = false;
        sessionId = 0;
        goodsName = "";
        category = "";
        desc = "";
        icoUrl = "";
        sendNum = 0;
        goodsClickListener = new ChatListClickListener(this);
        handler = new ChatListHandler(this);
    }

    /**
     * Sends the value of getQuestion as the sales parameter and shows the loading dialog, which
     * onSuccessful or onFailure dismisses.
     */
    static void requestSalesInfo(ChatListActivity activity, ParityInfo goods)
    {
        String salesPhone = goods.getQuestion();
        activity.getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
        RequestParams params = new RequestParams();
        params.add("sales", salesPhone);
        // Type 107 matches the case in onSuccessful that reads a SalesInfo and opens the shop
        // page.
        HttpClient.request(params, new ResponseHandler(activity.context, ApiUrls.salesInfoUrl, 107, null, new PayDetailParser(), activity));
    }

    /**
     * Collects the non-empty URLs from remark and extra1 to extra5, in that order, so images fill
     * the leading slots with no gaps. For example, an empty remark with extra1 and extra2 set puts
     * extra1 in slot 1 and extra2 in slot 2. The loop then ends with i = 2, so the second switch
     * clears slots 3 to 6 and hides the second row.
     */
    static void bindImages(ChatListActivity activity, ChatListViewHolder holder, ParityInfo goods)
    {
        ArrayList<String> images = new ArrayList<>();
        if(!TextUtils.isEmpty(goods.getRemark()))
            images.add(goods.getRemark());
        if(!TextUtils.isEmpty(goods.getExtra1()))
            images.add(goods.getExtra1());
        if(!TextUtils.isEmpty(goods.getExtra2()))
            images.add(goods.getExtra2());
        if(!TextUtils.isEmpty(goods.getExtra3()))
            images.add(goods.getExtra3());
        if(!TextUtils.isEmpty(goods.getExtra4()))
            images.add(goods.getExtra4());
        if(!TextUtils.isEmpty(goods.getExtra5()))
            images.add(goods.getExtra5());
        int size = images.size();
        int i;
        for(i = 0; i < size; i++)
        {
            String url = images.get(i);
            switch(i)
            {
            case 0:
                // The index given to ShowImagesClickListener is the position in the packed list,
                // not the field the URL came from.
                holder.imageView1.setOnClickListener(new ShowImagesClickListener(activity, goods, 0));
                ImageLoader.getInstance().displayImage(url, holder.imageView1);
                break;
            case 1:
                holder.imageView2.setOnClickListener(new ShowImagesClickListener(activity, goods, 1));
                ImageLoader.getInstance().displayImage(url, holder.imageView2);
                break;
            case 2:
                holder.imageView3.setOnClickListener(new ShowImagesClickListener(activity, goods, 2));
                ImageLoader.getInstance().displayImage(url, holder.imageView3);
                break;
            case 3:
                // The second row becomes visible only once a fourth image exists.
                holder.secondImageRow.setVisibility(View.VISIBLE);
                holder.imageView4.setOnClickListener(new ShowImagesClickListener(activity, goods, 3));
                ImageLoader.getInstance().displayImage(url, holder.imageView4);
                break;
            case 4:
                holder.imageView5.setOnClickListener(new ShowImagesClickListener(activity, goods, 4));
                ImageLoader.getInstance().displayImage(url, holder.imageView5);
                break;
            case 5:
                holder.imageView6.setOnClickListener(new ShowImagesClickListener(activity, goods, 5));
                ImageLoader.getInstance().displayImage(url, holder.imageView6);
                break;
            default:
                break;
            }
        }
        // Cases fall through: every slot from the first unused one on is cleared
        switch(i)
        {
        case 0:
            holder.imageView1.setImageDrawable(null);
            holder.imageView1.setOnClickListener(null);
        case 1:
            holder.imageView2.setImageDrawable(null);
            holder.imageView2.setOnClickListener(null);
        case 2:
            holder.imageView3.setImageDrawable(null);
            holder.imageView3.setOnClickListener(null);
        case 3:
            holder.secondImageRow.setVisibility(View.GONE);
            holder.imageView4.setImageDrawable(null);
            holder.imageView4.setOnClickListener(null);
        case 4:
            holder.imageView5.setImageDrawable(null);
            holder.imageView5.setOnClickListener(null);
        case 5:
            holder.imageView6.setImageDrawable(null);
            holder.imageView6.setOnClickListener(null);
            break;
        default:
            break;
        }
    }

    /**
     * The whole entry goes to ChatMsgActivity as a Serializable under the key group.
     */
    static void openChatMsg(ChatListActivity activity, ParityInfo goods)
    {
        Intent intent = new Intent(activity.context, ChatMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", goods);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * isChatList is always true from this screen.
     */
    static void openGoodsComment(ChatListActivity activity, ParityInfo goods)
    {
        Intent intent = new Intent(activity.context, GoodsCommentActivity.class);
        intent.putExtra("chatEntity", goods);
        intent.putExtra("isChatList", true);
        activity.startActivity(intent);
    }

    /**
     * Shows a toast, then posts the login name from PrefsStore with fields of the entry: getStatus
     * as goods_id, getReplyCount as session_id and getQuestion as sales_phone. Type 101 has no
     * case in onSuccessful, so a success only dismisses the dialog there.
     */
    static void transferCall(ChatListActivity activity, ParityInfo goods)
    {
        IconTitleToast.makeText(activity.context, "\u7535\u8bdd\u8f6c\u63a5\u4e2d\uff0c\u7a0d\u540e\u63a5\u901a\uff0c\u60a8\u7684\u7535\u8bdd\u4e0d\u4f1a\u900f\u9732\u7ed9\u5e97\u5458", Toast.LENGTH_LONG).show();
        RequestParams params = new RequestParams();
        params.put("user_phone", PrefsStore.getInstance(activity.context).getLoginName());
        params.put("goods_id", goods.getStatus());
        params.put("session_id", goods.getReplyCount());
        params.put("sales_phone", goods.getQuestion());
        HttpClient.request(params, new ResponseHandler(activity, ApiUrls.callback_phone_url, 101, null, new CallTransferParser(), activity));
    }

    /**
     * The footer is inflated once and reused, but its two TextViews are looked up again on each
     * call. This method must run before footerView is first used.
     */
    private void updateFooter()
    {
        if(footerView == null)
            footerView = View.inflate(context, R.layout.item_footer_chat_list, null);
        salesNumView = (TextView)footerView.findViewById(R.id.tv_sales_num);
        downTimeView = (TextView)footerView.findViewById(R.id.tv_down_time);
        salesNumView.setText("\u5DF2\u53D1\u5E03\u7ED9" + sendNum + "\u5E97\u5458");
        // downTimeMillis is an absolute time in epoch milliseconds. The default of 0 gives a
        // negative remainder and takes the expired branch.
        long remaining = downTimeMillis - System.currentTimeMillis();
        if(remaining > 0L)
        {
            // Remaining minutes split into days, hours and minutes
            int totalMinutes = (int)(remaining / 60000L);
            int days = totalMinutes / 1440;
            int hours = totalMinutes % 1440 / 60;
            int minutes = totalMinutes % 1440 % 60;
            StringBuffer text = new StringBuffer();
            text.append("\u6BD4\u4EF7\u65F6\u6548\uFF1A");
            if(days > 0)
                text.append(days).append("\u5929");
            if(days > 0 || hours > 0)
                text.append(hours).append("\u5C0F\u65F6");
            if(days > 0 || hours > 0 || minutes > 0)
                text.append(minutes).append("\u5206\u949F");
            downTimeView.setText(text);
            return;
        } else
        {
            downTimeView.setText("\u6BD4\u4EF7\u65F6\u6548\uFF1A\u5DF2\u8FC7\u671F");
            return;
        }
    }

    /**
     * Reads the fields set in onCreate and needs setContentView to have run, because it uses
     * findViewById on the activity layout.
     */
    @Override
    protected final void initView()
    {
        if(headerView == null)
            headerView = View.inflate(context, R.layout.parity_chat_list_title, null);
        categoryIcon = (ImageView)headerView.findViewById(R.id.iv_cotegory_ico);
        TextView goodsText = (TextView)headerView.findViewById(R.id.goods);
        TextView categoryText = (TextView)headerView.findViewById(R.id.category);
        TextView descText = (TextView)headerView.findViewById(R.id.desc);
        // TextUtils.isEmpty also treats a null icoUrl as empty, so a missing extra falls back to
        // the default icon.
        if(!TextUtils.isEmpty(icoUrl))
        {
            ImageLoader.getInstance().displayImage(icoUrl, categoryIcon);
        } else
        {
            categoryIcon.setImageResource(R.drawable.ico_category_default);
        }
        goodsText.setText(goodsName);
        categoryText.setText(category);
        descText.setText(desc);
        TextView titleText = (TextView)findViewById(R.id.titleview);
        if(isMyList)
            titleText.setText("\u6211\u7684\u6BD4\u4EF7");
        else
            titleText.setText("\u5927\u5BB6\u7684\u6BD4\u4EF7");
        TextView leftText = (TextView)findViewById(R.id.leftText);
        leftText.setText("\u8FD4\u56DE");
        leftText.setVisibility(View.VISIBLE);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        findViewById(R.id.left_layout).setOnClickListener(new BackClickListener(this));
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        // The header and footer are added before setAdapter, which older Android versions of
        // ListView require.
        listView.addHeaderView(headerView);
        // updateFooter creates footerView here, so it must come before addFooterView.
        updateFooter();
        listView.addFooterView(footerView);
        adapter = new ChatListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ChatListScrollListener(this));
        pullRefreshList.setOnRefreshListener(new RefreshListener(this));
        // Runs last because the database path uses loadingView and adapter right away.
        loadGoods();
    }

    @Override
    protected final void initListener()
    {
    }

    @Override
    protected final void loadData()
    {
    }

    /**
     * Hands the count type to ActionRunnable on the UI thread, whatever thread the notification
     * came from.
     */
    @Override
    public final void onCountChanged(int type)
    {
        runOnUiThread(new ActionRunnable(this, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusDispatcher.addListener(this);
        Intent intent = getIntent();
        // Missing extras default to session 0, a down time of 0 and false flags.
        sessionId = intent.getIntExtra("session_id", 0);
        goodsName = intent.getStringExtra("goods");
        category = intent.getStringExtra("cotegory");
        downTimeMillis = intent.getLongExtra("downTime", 0L);
        desc = intent.getStringExtra("desc");
        isNetData = intent.getBooleanExtra("isNetData", false);
        isMyList = intent.getBooleanExtra("isMyList", false);
        icoUrl = intent.getStringExtra("icoUrl");
        sendNum = intent.getIntExtra("sendNum", 0);
        setContentView(R.layout.parity_chat_list_activity);
        // Opening the list marks the session's goods as read, and the notify call then tells
        // unread listeners about the change.
        ParityDatabase.getInstance(this).markGoodsRead(sessionId);
        UnreadManager.getInstance().notifyUnreadChanged(13);
        UnreadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy()
    {
        // Removes the two listeners registered in onCreate.
        UnreadManager.getInstance().removeListener(this);
        StatusDispatcher.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onFailure(ApiResponse response)
    {
        dismissLoadingDialog();
        // Shows the server's error message when there is one, otherwise a generic network-error
        // string.
        if(!TextUtils.isEmpty(response.errorMsg))
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        else
            IconTitleToast.makeText(context, R.string.network_error_new).show();
    }

    @Override
    public void onSuccessful(ApiResponse response)
    {
        dismissLoadingDialog();
        switch(response.type)
        {
        // This is the result of the network path of loadGoods. The whole list is replaced rather
        // than appended to, and the header icon and footer are refreshed.
        case 1:
            if(!TextUtils.isEmpty(icoUrl))
            {
                ImageLoader.getInstance().displayImage(icoUrl, categoryIcon);
            } else
            {
                categoryIcon.setImageResource(R.drawable.ico_category_default);
            }
            updateFooter();
            chatEntities = (ArrayList)response.data;
            loadingView.hide();
            adapter.notifyDataSetChanged();
            break;
        case 107:
            {
                SalesInfo info = (SalesInfo)response.data;
                // A trial sales person, or one with no shop, gets a toast instead of the shop
                // page.
                if(info.isTrial || !info.hasShop)
                {
                    IconTitleToast.makeText(context, "\u8BE5\u5E97\u5458\u4E3A\u8BD5\u5408\u4F5C\u5E97\u5458\uFF0C\u6682\u65E0\u6CD5\u67E5\u770B\u5E97\u94FA\u4fe1\u606f\u3002", Toast.LENGTH_LONG).show();
                } else
                {
                    Intent intent = new Intent(context, ShopInfoActivity.class);
                    intent.putExtra("shop_id", String.valueOf(info.shopId));
                    intent.putExtra("category_name", info.categoryName);
                    startActivity(intent);
                }
                break;
            }
        default:
            break;
        }
    }

    protected final void callShop(ParityInfo goods)
    {
        // ChatActionCallback, built with this activity and the entry, is given to the dialog with
        // its two button labels.
        DialogHelper.showTwoButtonDialog(context, "\u662F\u5426\u786E\u8BA4\u547C\u53EB\u5E97\u5458\uFF1F\u60A8\u7684\u7535\u8bdd\u4e0d\u4f1a\u900f\u9732\u7ed9\u5e97\u5458\u3002", "\u53D6\u6D88", "\u786E\u8BA4\u8F6C\u63A5\u7535\u8bdd", new ChatActionCallback(this, goods));
    }

    @Override
    public final String getPageName()
    {
        return getString(R.string.page_chat_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onStatusChanged(boolean showDialog, int status)
    {
        // Status changes are ignored unless showDialog is set. Otherwise they go to the handler as
        // message 1, with the status in arg1.
        if(showDialog)
        {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = status;
            handler.sendMessage(msg);
        }
    }

    public final void loadGoods()
    {
        // The network request asks for the first 50 entries of the session and is tagged type 1
        // for onSuccessful. The local path reads the database and updates the list in the same
        // call.
        if(isNetData)
        {
            RequestParams params = new RequestParams();
            params.put("start", 0);
            params.put("num", 50);
            params.put("session_id", sessionId);
            HttpClient.request(params, new ResponseHandler(this, ApiUrls.getSessionInfosV2Url, 1, null, new SessionInfoParser(this), this));
            return;
        } else
        {
            chatEntities = ParityDatabase.getInstance(this).getGoodsByParity(sessionId);
            loadingView.hide();
            adapter.notifyDataSetChanged();
            return;
        }
    }

    View.OnClickListener goodsClickListener;
    private ChatListAdapter adapter;
    /**
     * Raw list that is null until the first load and replaced wholesale by each load.
     */
    ArrayList chatEntities;
    private ImageView categoryIcon;
    private String category;
    ParityInfo currentChat;
    private String desc;
    long downTimeMillis;
    private TextView downTimeView;
    private View footerView;
    private Handler handler;
    private View headerView;
    String icoUrl;
    private boolean isMyList;
    private boolean isNetData;
    private ListView listView;
    private LoadingView loadingView;
    private String goodsName;
    PullToRefreshListView pullRefreshList;
    private TextView salesNumView;
    /**
     * Number of sales staff shown in the footer text.
     */
    int sendNum;
    /**
     * Keys the database read, the read marker and the session request.
     */
    int sessionId;

}
