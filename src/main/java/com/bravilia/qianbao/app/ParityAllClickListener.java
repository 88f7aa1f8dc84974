/*
 * Opens the all-parity screen from the type 0 row of the parity chat list, starting it through the
 * adapter's fragment with no extras.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.ParityAllActivity;

final class ParityAllClickListener implements  View.OnClickListener {
    final ParityChatAdapter adapter;
    ParityAllClickListener(ParityChatAdapter chatAdapter)
    {
      adapter = chatAdapter;
    }
    
    @Override
    public final void onClick(View view)
    {
      Intent i = new Intent(adapter.fragment.getActivity(), ParityAllActivity.class);
      adapter.fragment.startActivity(i);
    }
}
