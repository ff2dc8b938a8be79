package com.selvorix.scc.alipay;

import java.util.Map;

/**
 * Reads the result map that Alipay's PayTask.payV2 gives back; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its getter returning null; a null map throws here.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
