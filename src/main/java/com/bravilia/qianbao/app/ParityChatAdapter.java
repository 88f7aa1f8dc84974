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
        return fragment.items == null ? 0 : fragment.items.size();
    }


    @Override
    public final Object getItem(int position) {
        return getChatItem(position);
    }


    @Override
    public final long getItemId(int position) {
        return position;
    }

    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ParityChatViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.parity_chat_item, null);
            holder = new ParityChatViewHolder(fragment);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.desc);
            holder.priceView = (TextView) convertView.findViewById(R.id.money);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.category);
            holder.tagView = (TextView) convertView.findViewById(R.id.discount);
            holder.nameView = (TextView) convertView.findViewById(R.id.time);
            holder.countView = (TextView) convertView.findViewById(R.id.num_tips);
            holder.itemView = convertView.findViewById(R.id.dot_tips);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.invalid_flag);
            convertView.setTag(holder);
        } else {
            holder = (ParityChatViewHolder) convertView.getTag();
        }
        ParityChatItem chatItem = getChatItem(position);
        {
            holder.titleView.setText(TextUtils.isEmpty(chatItem.title) ? "" : chatItem.title);
        }
        switch (chatItem.type) {
            case 2:
                holder.iconView.setImageResource(R.drawable.parity_other);
                holder.countView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.timeView.setText(String.valueOf(chatItem.payload));
                {
                    convertView.setOnClickListener(new ParityIntroduceClickListener(this));
                }
               
                break;
            case 3:
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.GONE);
                holder.subtitleView.setText(chatItem.subtitle);
                holder.iconView.setImageResource(R.drawable.parity_def_icon);
                if (!TextUtils.isEmpty(chatItem.detail)) {
                    ImageLoader.getInstance().displayImage(chatItem.detail, holder.iconView);
                }
                if (chatItem.order != 0 && chatItem.order >= System.currentTimeMillis()) {
                    holder.badgeView.setVisibility(View.GONE);
                } else {
                    holder.badgeView.setVisibility(View.VISIBLE);
                }
                int sessionId = 0 ;
                if (chatItem.payload instanceof AskRecord) {
                    holder.tagView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.tagView.setText("");
                    holder.timeView.setText("暂无回复");
                    holder.priceView.setText("");
                    sessionId = ((AskRecord) chatItem.payload).sessionId;
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.VISIBLE);
                    ParityInfo detail = (ParityInfo) chatItem.payload;
                    holder.timeView.setText(TextUtils.isEmpty(detail.getTag()) ? "" : detail.getTag());
                    String disCount = "";
                    if(TextUtils.isEmpty(disCount)){
                        disCount = "10.00";
                    }else{
                        disCount = "6.5";
                    }
                    holder.tagView.setText(disCount + "折");
                    disCount = String.format("%.2f元", detail.getScore());
                    holder.priceView.setText(disCount);
                    sessionId = detail.getReplyCount();
                }
                int count = ParityDatabase.getInstance(fragment.getActivity()).countUnreadGoods(sessionId);
                if (count > 0 ) {
                    holder.countView.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        holder.countView.setText("99");
                    } else {
                        holder.countView.setText(String.valueOf(count));
                    }
                } else {
                    holder.countView.setVisibility(View.GONE);
                }
                holder.nameView.setText(DateFormatter.formatSmart(chatItem.sortKey));
                convertView.setOnClickListener(new ChatListClickListener(this,chatItem));
                break;
            case 1: //新消息
                holder.iconView.setImageResource(R.drawable.parity_icon);
                holder.tagView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                //如果当前项有消息
                PrefsStore store = PrefsStore.getInstance(fragment.getActivity());
                String key2 = store.getLoginId() + "IsHaveNewMsg";
                if(store.prefs.getBoolean(key2, false)){
                    holder.itemView.setVisibility(View.VISIBLE);
                } else{
                    holder.itemView.setVisibility(View.GONE);
                }
                holder.nameView.setText(chatItem.sortKey <= 0 ? "" : DateFormatter
                        .formatSmart(chatItem.sortKey));
                String disCount1 ;
                ParityInfo detail1 = (ParityInfo) chatItem.payload;
                if(detail1.isVisible()){
                    disCount1 = detail1.getSellerName() +"：";
                }else{
                    disCount1 = "我：";
                }
                switch (detail1.getType()) {
                case 1:
                    disCount1 = disCount1 + "[位置]";
                    break;
                case 4:
                    disCount1 = disCount1 + "[图片]";
                    break;
                case 5:
                    disCount1 = disCount1 + "[商品]";
                    break;
                default:
                    disCount1 =  disCount1 + detail1.getTitle();
                    break;
                }
                holder.timeView.setText(disCount1);
                {
                    convertView.setOnClickListener(new ChatPrivateClickListener(this));
                }
                break;
            case 0:
                holder.iconView.setImageResource(R.drawable.parity_all_icon);
                holder.tagView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                String cotenxt = null;
                if (chatItem.sortKey > 0) {
                    cotenxt = DateFormatter.formatSmart(chatItem.sortKey * 1000);
                }
                holder.nameView.setText(cotenxt == null ? "" : cotenxt);
                AskRecord allRecord = (AskRecord) chatItem.payload;
                if(allRecord != null){
                    holder.timeView.setText("顾客对\"" + allRecord.goodsName + "\"发布了一个比价");
                    if(fragment.count != allRecord.sessionId){
                        holder.itemView.setVisibility(View.VISIBLE);
                    }else{
                        holder.itemView.setVisibility(View.GONE);
                    }
                }else{
                    holder.timeView.setText("");
                    holder.itemView.setVisibility(View.GONE);
                }
              {
                    convertView.setOnClickListener(new ParityAllClickListener(this));
                }
                break;
        }
        return convertView;
    }
    
}
