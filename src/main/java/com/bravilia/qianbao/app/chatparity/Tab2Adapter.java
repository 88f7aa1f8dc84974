package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.util.DateFormatter;

/**
 * 与店员聊天列表：每个店员一行，显示店员名、最后一条消息、时间和未读数
 */
final class Tab2Adapter extends BaseAdapter {

	final ParityListTab2Fragment fragment;

	Tab2Adapter(ParityListTab2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return fragment.shops == null ? 0 : fragment.shops.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.shops.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(fragment.getActivity(), R.layout.item_parity_tab2, null);
		}
		ParityInfo info = (ParityInfo) fragment.shops.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getSellerName());
		String msg = info.isVisible() ? info.getSellerName() + "：" : "我：";
		switch (info.getType()) {
		case 1:
			msg += "[位置]";
			break;
		case 4:
			msg += "[图片]";
			break;
		case 5:
			msg += "[商品]";
			break;
		default:
			msg += info.getTitle();
			break;
		}
		((TextView) convertView.findViewById(R.id.tv_msg)).setText(msg);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(
				DateFormatter.formatSmart(info.getCreateTime()));
		TextView unreadView = (TextView) convertView.findViewById(R.id.tv_unread);
		int unread = ParityDatabase.getInstance(fragment.getActivity()).countUnreadChatMsgs(info.getQuestion());
		if (unread > 0) {
			unreadView.setText(String.valueOf(unread > 99 ? 99 : unread));
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
