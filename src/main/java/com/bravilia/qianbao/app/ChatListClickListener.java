/*
 * Opens the chat list screen for one parity chat row. It resolves the row's payload to an
 * AskRecord and passes that record's fields as intent extras.
 */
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
        // An AskRecord payload is used directly. Any other payload is treated as ParityInfo, and
        // its getReplyCount value is used to look up the record in the fragment. If no record is
        // found, the click does nothing.
        AskRecord record = null;
        if(chat.payload instanceof AskRecord){
            record = (AskRecord)chat.payload;
        }else {
            ParityInfo info = (ParityInfo)chat.payload;
            record = ParityChatFragment.findAskRecord(adapter.fragment, info.getReplyCount());
        }
        if(record != null){
            Intent intent = new Intent(adapter.fragment.getActivity(),ChatListActivity.class);
            // Extra keys, including "cotegory", must match what ChatListActivity reads. isNetData
            // false and isMyList true are fixed for every click from this list.
            intent.putExtra("session_id",record.sessionId);
            intent.putExtra("goods",record.goodsName);
            intent.putExtra("cotegory",record.category);
            intent.putExtra("desc",record.content);
            intent.putExtra("downTime",record.downTime);
            intent.putExtra("isNetData",false);
            intent.putExtra("isMyList",true);
            intent.putExtra("icoUrl", record.iconUrl);
            intent.putExtra("sendNum", record.sendNum);
            adapter.fragment.startActivity(intent);
        }
    }
}
