/*
 * Builds the rows of the parity chat list from the fragment's items list, picking the shown views
 * and the click target from each ParityChatItem's type. Type 0 shows a goods name from an
 * AskRecord and opens the all-parity screen. Type 1 previews a private message. Type 2 opens the
 * introduction screen. Type 3 shows one ask or parity record with its unread count. Rows are
 * recycled through a ParityChatViewHolder stored as the view's tag, so each branch resets the
 * visibility of the views it uses and replaces the click listener. The adapter reads
 * fragment.items on every call and keeps no copy of it.
 */
package com.bravilia.qianbao.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.PrefsStore;

final class ParityChatAdapter extends BaseAdapter{

    
    /**
     * Casts without checking, so every entry of fragment.items must be a ParityChatItem.
     */
    private ParityChatItem getChatItem(int position) {
        return (ParityChatItem) fragment.items.get(position);
    }
    final ParityChatFragment fragment;
    
    
    ParityChatAdapter(ParityChatFragment fragment) {
        super();
        this.fragment = fragment;
    }


    @Override
    public final int getCount() {
        // A null items list counts as empty, so the list shows no rows.
        return fragment.items == null ? 0 : fragment.items.size();
    }


    @Override
    public final Object getItem(int position) {
        return getChatItem(position);
    }


    @Override
    public final long getItemId(int position) {
        // Position doubles as the id, so an id matches the same item only while the list order is
        // unchanged.
        return position;
    }

    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ParityChatViewHolder holder;
        // Inflates the row and looks up its child views only for a new row. A recycled row takes
        // its holder from the tag set below.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.parity_chat_item, null);
            holder = new ParityChatViewHolder(fragment);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            holder.priceView = (TextView) convertView.findViewById(R.id.money);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.category);
            holder.discountView = (TextView) convertView.findViewById(R.id.discount);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.countView = (TextView) convertView.findViewById(R.id.num_tips);
            holder.dotView = convertView.findViewById(R.id.dot_tips);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            holder.invalidFlagView = (ImageView) convertView.findViewById(R.id.invalid_flag);
            convertView.setTag(holder);
        } else {
            holder = (ParityChatViewHolder) convertView.getTag();
        }
        ParityChatItem chatItem = getChatItem(position);
        {
            // Null or empty titles become "", so a recycled row never keeps an older title.
            holder.titleView.setText(TextUtils.isEmpty(chatItem.title) ? "" : chatItem.title);
        }
        // Types outside 0 to 3 match no case, so only the title is updated on such a row.
        switch (chatItem.type) {
            case 2:
                holder.iconView.setImageResource(R.drawable.parity_other);
                holder.countView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
                holder.discountView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.invalidFlagView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                // The payload is shown through String.valueOf, so a null payload reads "null".
                holder.descView.setText(String.valueOf(chatItem.payload));
                {
                    convertView.setOnClickListener(new ParityIntroduceClickListener(this));
                }
               
                break;
            case 3:
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.dotView.setVisibility(View.GONE);
                holder.subtitleView.setText(chatItem.subtitle);
                // The default icon is set before any remote load, so a recycled row does not show
                // the previous item's image while the new one loads.
                holder.iconView.setImageResource(R.drawable.parity_def_icon);
                if (!TextUtils.isEmpty(chatItem.iconUrl)) {
                    ImageLoader.getInstance().displayImage(chatItem.iconUrl, holder.iconView);
                }
                // The invalid flag stays hidden only when downTime is set and not yet past. A
                // downTime of 0 or any earlier time shows it.
                if (chatItem.downTime != 0 && chatItem.downTime >= System.currentTimeMillis()) {
                    holder.invalidFlagView.setVisibility(View.GONE);
                } else {
                    holder.invalidFlagView.setVisibility(View.VISIBLE);
                }
                int sessionId = 0 ;
                // An AskRecord payload has no reply yet, so the price and discount views are
                // hidden and blanked. Otherwise the payload is a ParityInfo whose tag, score and
                // getReplyCount fill the row.
                if (chatItem.payload instanceof AskRecord) {
                    holder.discountView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.discountView.setText("");
                    holder.descView.setText("暂无回复");
                    holder.priceView.setText("");
                    sessionId = ((AskRecord) chatItem.payload).sessionId;
                } else {
                    holder.discountView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.VISIBLE);
                    ParityInfo detail = (ParityInfo) chatItem.payload;
                    holder.descView.setText(TextUtils.isEmpty(detail.getTag()) ? "" : detail.getTag());
                    String disCount = "";
                    if(TextUtils.isEmpty(disCount)){
                        disCount = "10.00";
                    }else{
                        disCount = "6.5";
                    }
                    holder.discountView.setText(disCount + "折");
                    // The score is printed with two decimals; for example, 12.5 becomes "12.50元".
                    disCount = String.format("%.2f元", detail.getScore());
                    holder.priceView.setText(disCount);
                    // getReplyCount serves as the session id for the unread lookup below and for
                    // ChatListClickListener.
                    sessionId = detail.getReplyCount();
                }
                // The database is queried on every bind of a type 3 row.
                int count = ParityDatabase.getInstance(fragment.getActivity()).countUnreadGoods(sessionId);
                if (count > 0 ) {
                    holder.countView.setVisibility(View.VISIBLE);
                    // Counts above 99 are shown as "99", and zero hides the badge.
                    if (count > 99) {
                        holder.countView.setText("99");
                    } else {
                        holder.countView.setText(String.valueOf(count));
                    }
                } else {
                    holder.countView.setVisibility(View.GONE);
                }
                // sortKey is passed to formatSmart unscaled here, unlike in the type 0 branch.
                holder.timeView.setText(DateFormatter.formatSmart(chatItem.sortKey));
                convertView.setOnClickListener(new ChatListClickListener(this,chatItem));
                break;
            case 1: //新消息
                holder.iconView.setImageResource(R.drawable.parity_icon);
                holder.discountView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.invalidFlagView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                //如果当前项有消息
                PrefsStore store = PrefsStore.getInstance(fragment.getActivity());
                // The new-message flag is stored per login id, so each account has its own dot
                // state.
                String newMsgKey = store.getLoginId() + "IsHaveNewMsg";
                if(store.prefs.getBoolean(newMsgKey, false)){
                    holder.dotView.setVisibility(View.VISIBLE);
                } else{
                    holder.dotView.setVisibility(View.GONE);
                }
                holder.timeView.setText(chatItem.sortKey <= 0 ? "" : DateFormatter
                        .formatSmart(chatItem.sortKey));
                String preview ;
                ParityInfo chatMsg = (ParityInfo) chatItem.payload;
                // isVisible picks the speaker prefix: the seller's name, or "我" for the user's own
                // message.
                if(chatMsg.isVisible()){
                    preview = chatMsg.getSellerName() +"：";
                }else{
                    preview = "我：";
                }
                // Message types 1, 4 and 5 show a placeholder instead of text. For example, a type
                // 4 message from seller A reads "A：[图片]". Any other type appends the title.
                switch (chatMsg.getType()) {
                case 1:
                    preview = preview + "[位置]";
                    break;
                case 4:
                    preview = preview + "[图片]";
                    break;
                case 5:
                    preview = preview + "[商品]";
                    break;
                default:
                    preview =  preview + chatMsg.getTitle();
                    break;
                }
                holder.descView.setText(preview);
                {
                    convertView.setOnClickListener(new ChatPrivateClickListener(this));
                }
                break;
            case 0:
                holder.iconView.setImageResource(R.drawable.parity_all_icon);
                holder.discountView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.invalidFlagView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                String timeText = null;
                if (chatItem.sortKey > 0) {
                    // This branch multiplies sortKey by 1000 before formatting, and leaves the
                    // time blank when sortKey is 0 or negative.
                    timeText = DateFormatter.formatSmart(chatItem.sortKey * 1000);
                }
                holder.timeView.setText(timeText == null ? "" : timeText);
                AskRecord allRecord = (AskRecord) chatItem.payload;
                if(allRecord != null){
                    holder.descView.setText("顾客对\"" + allRecord.goodsName + "\"发布了一个比价");
                    // The dot shows whenever the record's sessionId differs from
                    // fragment.firstDateId.
                    if(fragment.firstDateId != allRecord.sessionId){
                        holder.dotView.setVisibility(View.VISIBLE);
                    }else{
                        holder.dotView.setVisibility(View.GONE);
                    }
                }else{
                    // A null payload clears the description and hides the dot, so recycled content
                    // is not left behind.
                    holder.descView.setText("");
                    holder.dotView.setVisibility(View.GONE);
                }
              {
                    convertView.setOnClickListener(new ParityAllClickListener(this));
                }
                break;
        }
        return convertView;
    }
    
}
