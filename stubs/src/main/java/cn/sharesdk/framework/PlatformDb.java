// Stand-in for ShareSDK's PlatformDb: the signed-in user's fields on one platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    public void put(String key, String value) {
        data.put(key, value);
    }

    public void removeAccount() {
        data.clear();
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserId() {
        return data.get("userID");
    }
}
