package com.bravilia.qianbao.app.chatparity;

import android.view.View;

/**
 * 点击最后一页介绍图，关闭介绍页
 */
final class IntroduceClickListener implements View.OnClickListener {

	final ParityIntroduceActivity activity;

	IntroduceClickListener(ParityIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
