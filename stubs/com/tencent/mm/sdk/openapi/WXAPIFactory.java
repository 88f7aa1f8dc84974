/*
 * Stand-in for the WeChat SDK's factory, the WeChat app itself and WeChat Pay. WeChat is not installed here
 * unless a test's own call to setWeChatInstalled says so. When installed, a request is answered as WeChat
 * would: a share starts <package>.wxapi.WXEntryActivity, a payment <package>.wxapi.WXPayEntryActivity, whose
 * handleIntent hands the answer on. A share answers "shared" unless a test's own call to setShareResult sets
 * another code; a payment answers "cancelled" unless a test's own call to setPayResult sets another code.
 * A merchant's server orders each payment first (order), naming the URL that WeChat Pay posts its notice of a
 * paid prepay to; that notice is posted before the app hears the paid answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_payresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_SHARE = "_wxapi_sendmessagetowx";
    private static boolean installed;
    private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static int shareResult = BaseResp.ErrCode.ERR_OK;
    /** The notice URL of each prepay id that a merchant's server ordered. */
    private static final Map<String, String> notifyUrls = new HashMap<String, String>();

    public static void setWeChatInstalled(boolean value) {
        installed = value;
    }

    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    public static void setShareResult(int errCode) {
        shareResult = errCode;
    }

    /** WeChat Pay's order of a merchant's server: the prepay id, and where the notice of its payment goes. */
    public static synchronized void order(String prepayId, String notifyUrl) {
        notifyUrls.put(prepayId, notifyUrl);
    }

    /** Posts WeChat Pay's notice that the prepay is paid to the URL its merchant named. */
    private static void notifyPaid(String prepayId) {
        String url;
        synchronized (WXAPIFactory.class) {
            url = notifyUrls.remove(prepayId);
        }
        if (url == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(("prepay_id=" + prepayId + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("WeChat Pay's notice did not reach " + url, e);
        }
    }

    /**
     * appId and checkSignature are ignored here, whereas the real factory ties the API object to
     * that app id.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed level while installed here, whereas the real SDK reports the installed
                // WeChat's own level.
                return installed ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed) {
                    return false;
                }
                Intent intent = new Intent();
                if (req instanceof PayReq) {
                    // Only a paid answer posts the notice, on the calling thread and before the
                    // entry activity starts. An unreachable URL throws out of sendReq, whereas the
                    // real sendReq only hands the request to WeChat.
                    if (payResult == BaseResp.ErrCode.ERR_OK) {
                        notifyPaid(((PayReq) req).prepayId);
                    }
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    intent.putExtra(EXTRA_ERR_CODE, payResult);
                    intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                } else if (req instanceof SendMessageToWX.Req) {
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.putExtra(EXTRA_ERR_CODE, shareResult);
                    intent.putExtra(EXTRA_SHARE, req.transaction);
                } else {
                    return true;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(EXTRA_SHARE)) {
                    resp = new SendMessageToWX.Resp();
                    resp.transaction = intent.getStringExtra(EXTRA_SHARE);
                } else {
                    PayResp payResp = new PayResp();
                    payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = payResp;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
