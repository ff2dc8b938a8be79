/*
 * Creates a WeChat API object for the model's appid and registers it. If WeChat is not installed,
 * it shows a toast and returns without sending anything. Otherwise it copies the seven fields of
 * the model into a PayReq and sends it.
 */
package com.selvorix.scc.wxapi;

import android.content.Context;

import com.mic.etoast2.Toast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat pay model to WeChat.
 */
public class PayUtils {

    private Context context;

    public PayUtils(Context context) {
        this.context = context;
    }

    public void pay(WXPayModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, model.getAppid());
        api.registerApp(model.getAppid());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", 2000).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = model.getAppid();
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.packageValue = model.getPackageValue();
        req.nonceStr = model.getNoncestr();
        req.timeStamp = model.getTimestamp();
        req.sign = model.getSign();
        // sendReq only hands the request over; the payment result does not come back to this
        // class.
        api.sendReq(req);
    }
}
