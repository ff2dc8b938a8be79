// Stand-in for the WeChat SDK's WXAPIFactory: there is no WeChat client here, so the API says it
// is not installed (unless a test says so) and a sent request pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean testInstalled;

    /** For tests only: makes isWXAppInstalled answer installed. */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return testInstalled && registered != null;
            }
        };
    }
}
