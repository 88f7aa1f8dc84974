/*
 * Opens the introduction screen from the type 2 row of the parity chat list.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.ParityIntroduceActivity;

final class ParityIntroduceClickListener implements View.OnClickListener {
    final ParityChatAdapter adapter;
    
    ParityIntroduceClickListener( ParityChatAdapter chatAdapter)
    {
      adapter = chatAdapter;
    }
    
    @Override
    public final void onClick(View view)
    {
      {
          // Started from the adapter's fragment with an explicit intent and no extras, so the
          // screen gets nothing from the tapped row.
          Intent intent = new Intent(adapter.fragment.getActivity(),ParityIntroduceActivity.class);
          
          adapter.fragment.startActivity(intent);
      }
      
    }
}
