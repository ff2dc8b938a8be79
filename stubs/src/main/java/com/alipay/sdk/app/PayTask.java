// Stand-in for Alipay's PayTask: there is no Alipay here, so payV2 answers that the user
// cancelled (6001) unless a test has set it to pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean testPaid;

    /** For tests only: makes payV2 answer paid (9000). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored here; the real payV2 hands it to Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", testPaid ? "支付成功" : "用户取消");
        return result;
    }
}
