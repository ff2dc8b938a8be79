// Stand-in for ShareSDK's Wechat platform: there is no WeChat client here, so showUser fails with
// WechatClientNotExistException unless a test has set a WeChat user.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    private static String[] testUser;

    /** For tests only: the WeChat user that showUser signs in (null for none). */
    public static void setTestUser(String name, String icon, String id) {
        testUser = id == null ? null : new String[]{name, icon, id};
    }

    @Override
    public void showUser(String account) {
        if (testUser == null) {
            listener.onError(this, ACTION_USER_INFOR, new WechatClientNotExistException());
            return;
        }
        getDb().put("nickname", testUser[0]);
        getDb().put("icon", testUser[1]);
        getDb().put("userID", testUser[2]);
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", testUser[0]);
        res.put("headimgurl", testUser[1]);
        res.put("unionid", testUser[2]);
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }
}
