/*
 * Opens the private chat list screen when the private-message row of the parity chat list is
 * tapped.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.ChatPrivateListActivity;

final class ChatPrivateClickListener implements View.OnClickListener {
    final ParityChatAdapter adapter;
    
    ChatPrivateClickListener ( ParityChatAdapter chatAdapter)
    {
      adapter = chatAdapter;
    }
    
    @Override
    public final void onClick(View view)
    {
      {
          // The intent carries no extras and is started from the fragment that owns the adapter.
          Intent i = new Intent();
          i.setClass(adapter.fragment.getActivity(), ChatPrivateListActivity.class);
          adapter.fragment.startActivity(i);
      }
      
    }
}
