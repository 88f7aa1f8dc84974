package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;

/**
 * 点击一个店员，进入和他的聊天
 */
final class Tab2ItemClickListener implements AdapterView.OnItemClickListener {

	final ParityListTab2Fragment fragment;

	Tab2ItemClickListener(ParityListTab2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), ChatMsgActivity.class);
		intent.putExtra("group", (ParityInfo) fragment.shops.get(position));
		fragment.startActivity(intent);
	}
}
