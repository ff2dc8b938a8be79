// Stand-in for ShareSDK's PlatformDb: the signed-in user's fields on one platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final String name;
    private final HashMap<String, String> data = new HashMap<>();

    PlatformDb(String name) {
        this.name = name;
    }

    public void put(String key, String value) {
        data.put(key, value);
    }

    public String get(String key) {
        return data.get(key);
    }

    public void removeAccount() {
        data.clear();
    }

    public String getName() {
        return name;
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
