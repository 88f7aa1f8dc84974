package com.bravilia.qianbao.app;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.ChatListActivity;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;

final class ChatListClickListener implements View.OnClickListener {
    final ParityChatAdapter adapter;
    private final ParityChatItem chat;
    
    ChatListClickListener(ParityChatAdapter chatAdapter, ParityChatItem chat)
    {
      adapter = chatAdapter;
      this.chat = chat;
    }
    
    @Override
    public final void onClick(View view)
    {
        AskRecord download = null;
        if(chat.payload instanceof AskRecord){
            download = (AskRecord)chat.payload;
        }else {
            ParityInfo info = (ParityInfo)chat.payload;
            download = ParityChatFragment.findAskRecord(adapter.fragment, info.getReplyCount());
        }
        if(download != null){
            Intent intent = new Intent(adapter.fragment.getActivity(),ChatListActivity.class);
            intent.putExtra("session_id",download.sessionId);
            intent.putExtra("goods",download.goodsName);
            intent.putExtra("cotegory",download.category);
            intent.putExtra("desc",download.content);
            intent.putExtra("downTime",download.downTime);
            intent.putExtra("isNetData",false);
            intent.putExtra("isMyList",true);
            intent.putExtra("icoUrl", download.iconUrl);
            intent.putExtra("sendNum", download.sendNum);
            adapter.fragment.startActivity(intent);
        }
    }
}
