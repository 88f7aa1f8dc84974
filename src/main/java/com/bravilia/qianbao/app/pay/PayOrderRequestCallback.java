/*
 * Confirm-dialog callback for PayEntranceActivity: the left choice does nothing, while the right
 * one hides the loading dialog and posts the order number to the cancel-order endpoint. The
 * response returns to the activity under request code 103 and is parsed by PayNullParser, so no
 * data comes back.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.util.ActionCallback;

final class PayOrderRequestCallback implements ActionCallback {
	final PayEntranceActivity activity;
	PayOrderRequestCallback(PayEntranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		PayEntranceActivity act = activity;
        String orderNumber = activity.order.orderNumber;

        act.dismissLoadingDialog();
        
        RequestParams params = new RequestParams();
        params.add("order_number", orderNumber);
        HttpClient.post(params, new ResponseHandler(act, 
        				ApiUrls.cancelOrderUrl, 103, null, new PayNullParser(act), act));
	}
}
