/*
 * Passes the listener's current selectedName to SelectGoodsActivity.selectGoods when the delayed
 * tap callback fires.
 */
package com.bravilia.qianbao.app.interact;

final class ItemSelectTask implements Runnable {

	final GoodsItemClickListener listener;

	ItemSelectTask(GoodsItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		SelectGoodsActivity.selectGoods(listener.activity, listener.selectedName);
	}
}
