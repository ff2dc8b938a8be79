// Stand-in for ShareSDK: hands out the platforms (only WeChat here).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Platform wechat;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        // Only Wechat resolves in this stub; ShareSDK itself also returns other registered
        // platforms.
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
