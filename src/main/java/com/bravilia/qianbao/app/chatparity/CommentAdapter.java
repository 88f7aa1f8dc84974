package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.ParityResult;
import com.bravilia.qianbao.util.DateFormatter;

import java.util.ArrayList;

/**
 * 商品评论列表：提问人、时间（秒）、内容
 */
final class CommentAdapter extends BaseAdapter {

	final GoodsCommentActivity activity;
	private ArrayList<ParityResult> comments = new ArrayList<ParityResult>();

	CommentAdapter(GoodsCommentActivity activity) {
		this.activity = activity;
	}

	final void setComments(ArrayList<ParityResult> list) {
		comments = list != null ? list : new ArrayList<ParityResult>();
		notifyDataSetChanged();
	}

	final void addComment(ParityResult comment) {
		comments.add(comment);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity.context, R.layout.item_goods_comment, null);
		}
		ParityResult comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.tv_comment_user)).setText(comment.detail);
		((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(
				DateFormatter.formatSmart(comment.timestamp * 1000L));
		((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.message);
		return convertView;
	}
}
