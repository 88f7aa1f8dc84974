package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.DataHolder;
import com.bravilia.qianbao.model.OrderDetail;

import org.json.JSONException;

/**
 * Reads a new order in the order detail shape and wraps it in a DataHolder; no order yet (no
 * order number) gives null, so the caller keeps waiting.
 */
public final class NewOrderParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		// Empty or null data ends early, before the wrapper string is built.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		OrderDetailParser detailParser = new OrderDetailParser();
		// Shares this parser's field reader so both read values the same way.
		detailParser.parser = parser;
		// The unpaid-order answer is {detail:{order}}, as ShopInfoParser reads it; OrderDetailParser reads detail.detail.
		OrderDetail order = (OrderDetail) detailParser.parseInfo("{\"detail\":" + data + "}");
		if (TextUtils.isEmpty(order.orderNumber)) {
			return null;
		}
		DataHolder holder = new DataHolder();
		holder.info = order;
		return holder;
	}
}
