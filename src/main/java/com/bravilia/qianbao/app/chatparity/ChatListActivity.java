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
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class ChatListActivity extends BaseFragmentActivity
    implements com.bravilia.qianbao.util.StatusCallback, com.bravilia.qianbao.network.ResponseCallback, UnreadCountListener
{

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
        backClickListener = new ChatListClickListener(this);
        handler = new ChatListHandler(this);
    }

    static void requestSalesInfo(ChatListActivity chatlistactivity, ParityInfo parityinfo)
    {
        String s = parityinfo.getQuestion();
        chatlistactivity.getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
        RequestParams requestparams = new RequestParams();
        requestparams.add("sales", s);
        // Result type 107 routes the response to the sales branch of onSuccessful; failures show a
        // toast in onFailure.
        HttpClient.request(requestparams, new ResponseHandler(chatlistactivity.context, ApiUrls.salesInfoUrl, 107, null, new PayDetailParser(), chatlistactivity));
    }

    static void bindImages(ChatListActivity chatlistactivity, ChatListViewHolder holder, ParityInfo parityinfo)
    {
        ArrayList arraylist = new ArrayList<>();
        if(!TextUtils.isEmpty(parityinfo.getRemark()))
            arraylist.add(parityinfo.getRemark());
        if(!TextUtils.isEmpty(parityinfo.getExtra1()))
            arraylist.add(parityinfo.getExtra1());
        if(!TextUtils.isEmpty(parityinfo.getExtra2()))
            arraylist.add(parityinfo.getExtra2());
        if(!TextUtils.isEmpty(parityinfo.getExtra3()))
            arraylist.add(parityinfo.getExtra3());
        if(!TextUtils.isEmpty(parityinfo.getExtra4()))
            arraylist.add(parityinfo.getExtra4());
        if(!TextUtils.isEmpty(parityinfo.getExtra5()))
            arraylist.add(parityinfo.getExtra5());
        // Empty URLs are skipped, so images are packed into the first slots in order, and the
        // click index matches the packed position rather than the original field number.
        int size = arraylist.size();
        int i;
        for(i = 0; i < size; i++)
        {
            String s = (String)arraylist.get(i);
            switch(i)
            {
            case 0:
                holder.thumbView1.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 0));
                ImageLoader.getInstance().displayImage(s, holder.thumbView1);
                break;
            case 1:
                holder.thumbView2.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 1));
                ImageLoader.getInstance().displayImage(s, holder.thumbView2);
                break;
            case 2:
                holder.thumbView3.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 2));
                ImageLoader.getInstance().displayImage(s, holder.thumbView3);
                break;
            case 3:
                holder.divider.setVisibility(0);
                holder.imageView1.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 3));
                ImageLoader.getInstance().displayImage(s, holder.imageView1);
                break;
            case 4:
                holder.imageView2.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 4));
                ImageLoader.getInstance().displayImage(s, holder.imageView2);
                break;
            case 5:
                holder.imageView3.setOnClickListener(new ShowImagesClickListener(chatlistactivity, parityinfo, 5));
                ImageLoader.getInstance().displayImage(s, holder.imageView3);
                break;
            default:
                break;
            }
        }
        // Cases fall through: every slot from the first unused one on is cleared
        switch(i)
        {
        case 0:
            holder.thumbView1.setImageDrawable(null);
            holder.thumbView1.setOnClickListener(null);
        case 1:
            holder.thumbView2.setImageDrawable(null);
            holder.thumbView2.setOnClickListener(null);
        case 2:
            holder.thumbView3.setImageDrawable(null);
            holder.thumbView3.setOnClickListener(null);
        case 3:
            // The second row is hidden only when fewer than four images exist; case 3 of the loop
            // above makes it visible again.
            holder.divider.setVisibility(8);
            holder.imageView1.setImageDrawable(null);
            holder.imageView1.setOnClickListener(null);
        case 4:
            holder.imageView2.setImageDrawable(null);
            holder.imageView2.setOnClickListener(null);
        case 5:
            holder.imageView3.setImageDrawable(null);
            holder.imageView3.setOnClickListener(null);
            break;
        default:
            break;
        }
    }

    static void openChatMsg(ChatListActivity chatlistactivity, ParityInfo parityinfo)
    {
        Intent intent = new Intent(chatlistactivity.context, ChatMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", parityinfo);
        intent.putExtras(bundle);
        chatlistactivity.startActivity(intent);
    }

    static void openGoodsComment(ChatListActivity chatlistactivity, ParityInfo parityinfo)
    {
        Intent intent = new Intent(chatlistactivity.context, GoodsCommentActivity.class);
        intent.putExtra("chatEntity", parityinfo);
        intent.putExtra("isChatList", true);
        chatlistactivity.startActivity(intent);
    }

    static void transferCall(ChatListActivity chatlistactivity, ParityInfo parityinfo)
    {
        IconTitleToast.makeText(chatlistactivity.context, "\u7535\u8bdd\u8f6c\u63a5\u4e2d\uff0c\u7a0d\u540e\u63a5\u901a\uff0c\u60a8\u7684\u7535\u8bdd\u4e0d\u4f1a\u900f\u9732\u7ed9\u5e97\u5458", 1).show();
        RequestParams requestparams = new RequestParams();
        requestparams.put("user_phone", PrefsStore.getInstance(chatlistactivity.context).getLoginName());
        requestparams.put("goods_id", parityinfo.getStatus());
        requestparams.put("session_id", parityinfo.getReplyCount());
        requestparams.put("sales_phone", parityinfo.getQuestion());
        // The toast shows before the request is sent, so it appears even if the transfer then
        // fails.
        HttpClient.request(requestparams, new ResponseHandler(chatlistactivity, ApiUrls.callback_phone_url, 101, null, new CallTransferParser(), chatlistactivity));
    }

    private void updateFooter()
    {
        // The footer is inflated once and reused; this is called again on every session list
        // response to refresh the count and remaining time.
        if(footerView == null)
            footerView = View.inflate(context, R.layout.item_footer_chat_list, null);
        salesNumView = (TextView)footerView.findViewById(R.id.tv_sales_num);
        downTimeView = (TextView)footerView.findViewById(R.id.tv_down_time);
        salesNumView.setText((new StringBuilder("\u5DF2\u53D1\u5E03\u7ED9")).append(sendNum).append("\u5E97\u5458").toString());
        long l = System.currentTimeMillis();
        // downTimeMillis defaults to 0 when the intent has no downTime extra, which always shows
        // the expired text.
        long l1 = downTimeMillis - l;
        if(l1 > 0L)
        {
            // Remaining minutes split into days, hours and minutes
            int i = (int)(l1 / 60000L);
            int i1 = i / 1440;
            int j = i % 1440 / 60;
            int k = i % 1440 % 60;
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("\u6BD4\u4EF7\u65F6\u6548\uFF1A");
            if(i1 > 0)
                stringbuffer.append(i1).append("\u5929");
            // Hours are shown whenever days are, even at zero, so "1 day 0 hours 5 minutes" keeps
            // its units aligned.
            if(i1 > 0 || j > 0)
                stringbuffer.append(j).append("\u5C0F\u65F6");
            // When less than one minute remains, only the prefix is shown with no number.
            if(i1 > 0 || j > 0 || k > 0)
                stringbuffer.append(k).append("\u5206\u949F");
            downTimeView.setText(stringbuffer);
            return;
        } else
        {
            downTimeView.setText("\u6BD4\u4EF7\u65F6\u6548\uFF1A\u5DF2\u8FC7\u671F");
            return;
        }
    }

    @Override
    protected final void initView()
    {
        // The header must exist before addHeaderView, and the footer before addFooterView; both
        // are added before setAdapter.
        if(headerView == null)
            headerView = View.inflate(context, R.layout.parity_chat_list_title, null);
        categoryIcon = (ImageView)headerView.findViewById(R.id.iv_cotegory_ico);
        TextView textview = (TextView)headerView.findViewById(R.id.goods);
        TextView textview1 = (TextView)headerView.findViewById(R.id.category);
        TextView textview2 = (TextView)headerView.findViewById(R.id.desc);
        if(!TextUtils.isEmpty(icoUrl))
        {
            ImageLoader imageloader = ImageLoader.getInstance();
            String s = icoUrl;
            ImageView imageview = categoryIcon;
            imageloader.displayImage(s, imageview);
        } else
        {
            categoryIcon.setImageResource(R.drawable.ico_category_default);
        }
        textview.setText(goodsName);
        textview1.setText(category);
        textview2.setText(desc);
        TextView textview3 = (TextView)findViewById(R.id.titleview);
        if(isMyList)
            textview3.setText("\u6211\u7684\u6BD4\u4EF7");
        else
            textview3.setText("\u5927\u5BB6\u7684\u6BD4\u4EF7");
        TextView textview4 = (TextView)findViewById(R.id.leftText);
        textview4.setText("\u8FD4\u56DE");
        textview4.setVisibility(0);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        findViewById(R.id.left_layout).setOnClickListener(new BackClickListener(this));
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        listView = (ListView)pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.addHeaderView(headerView);
        updateFooter();
        listView.addFooterView(footerView);
        adapter = new ChatListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ChatListScrollListener(this));
        pullRefreshList.setOnRefreshListener(new RefreshListener(this));
        // Data is loaded here rather than in loadData, because it needs the list views and adapter
        // created above.
        loadData2();
    }

    @Override
    protected final void initListener()
    {
    }

    @Override
    protected final void loadData()
    {
    }

    @Override
    public final void onCountChanged(int i)
    {
        // The count callback may come off the UI thread, so the update is posted to it.
        runOnUiThread(new ActionRunnable(this, i));
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Listeners registered here are removed in onDestroy; leaving them would keep this
        // activity reachable after it closes.
        StatusDispatcher.addListener(this);
        Intent intent = getIntent();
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
        ParityDatabase paritydatabase = ParityDatabase.getInstance(this);
        int i = sessionId;
        // Marks this session's goods read before telling listeners that the unread count changed.
        paritydatabase.markGoodsRead(i);
        UnreadManager.getInstance().notifyUnreadChanged(13);
        UnreadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy()
    {
        UnreadManager.getInstance().removeListener(this);
        StatusDispatcher.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onFailure(ApiResponse apiresponse)
    {
        dismissLoadingDialog();
        if(!TextUtils.isEmpty(apiresponse.errorMsg))
            IconTitleToast.makeText(context, apiresponse.errorMsg, 1).show();
        else
            IconTitleToast.makeText(context, R.string.network_error_new).show();
    }

    @Override
    public void onSuccessful(ApiResponse apiresponse)
    {
        dismissLoadingDialog();
        // The type is the request code passed to ResponseHandler: 1 for the session list and 107
        // for sales info.
        switch(apiresponse.type)
        {
        case 1:
            if(!TextUtils.isEmpty(icoUrl))
            {
                ImageLoader imageloader = ImageLoader.getInstance();
                String s = icoUrl;
                ImageView imageview = categoryIcon;
                imageloader.displayImage(s, imageview);
            } else
            {
                categoryIcon.setImageResource(R.drawable.ico_category_default);
            }
            updateFooter();
            // Replaces the list with the parsed response; the adapter reads chatEntities on
            // notify.
            chatEntities = (ArrayList)apiresponse.data;
            loadingView.hide();
            adapter.notifyDataSetChanged();
            break;
        case 107:
            {
                SalesInfo salesinfo = (SalesInfo)apiresponse.data;
                // The shop page opens only for a non-trial sales person who has a shop.
                if(salesinfo.isTrial || !salesinfo.hasShop)
                {
                    IconTitleToast.makeText(context, "\u8BE5\u5E97\u5458\u4E3A\u8BD5\u5408\u4F5C\u5E97\u5458\uFF0C\u6682\u65E0\u6CD5\u67E5\u770B\u5E97\u94FA\u4fe1\u606f\u3002", 1).show();
                } else
                {
                    Intent intent = new Intent(context, ShopInfoActivity.class);
                    // The shop id is sent as a string extra; the receiving screen reads it under
                    // the key shop_id.
                    intent.putExtra("shop_id", String.valueOf(salesinfo.shopId));
                    intent.putExtra("category_name", salesinfo.categoryName);
                    startActivity(intent);
                }
                break;
            }
        default:
            break;
        }
    }

    protected final void callShop(ParityInfo parityinfo)
    {
        DialogHelper.showTwoButtonDialog(context, "\u662F\u5426\u786E\u8BA4\u547C\u53EB\u5E97\u5458\uFF1F\u60A8\u7684\u7535\u8bdd\u4e0d\u4f1a\u900f\u9732\u7ed9\u5e97\u5458\u3002", "\u53D6\u6D88", "\u786E\u8BA4\u8F6C\u63A5\u7535\u8bdd", new ChatActionCallback(this, parityinfo));
    }

    @Override
    public final String getPageName()
    {
        return getString(R.string.page_chat_list);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
    }

    @Override
    public final void onStatusChanged(boolean flag, int i)
    {
        // Only true status changes are forwarded, and they go through the handler so they are
        // handled on its thread.
        if(flag)
        {
            Message message = new Message();
            message.what = 1;
            message.arg1 = i;
            handler.sendMessage(message);
        }
    }

    public final void loadData2()
    {
        // Network mode asks for the first 50 entries of the session; other modes read the local
        // database, which is already marked read in onCreate.
        if(isNetData)
        {
            RequestParams requestparams = new RequestParams();
            requestparams.put("start", 0);
            requestparams.put("num", 50);
            requestparams.put("session_id", sessionId);
            HttpClient.request(requestparams, new ResponseHandler(this, ApiUrls.getSessionInfosV2Url, 1, null, new ChatListParser2(this), this));
            return;
        } else
        {
            chatEntities = ParityDatabase.getInstance(this).getGoodsByParity(sessionId);
            loadingView.hide();
            adapter.notifyDataSetChanged();
            return;
        }
    }

    View.OnClickListener backClickListener;
    private ChatListAdapter adapter;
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
    int sendNum;
    int sessionId;

}
