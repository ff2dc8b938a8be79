package com.selvorix.scc.wxapi;

import java.io.Serializable;

/**
 * The WeChat pay request fields the server gives for an order; PayUtils hands them to WeChat.
 */
public class WXPayModel implements Serializable {
    /**
     * There are no setters, so the fields are filled only by reflection, as by a JSON parser or
     * deserialization; renaming one changes the key it is read from.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
