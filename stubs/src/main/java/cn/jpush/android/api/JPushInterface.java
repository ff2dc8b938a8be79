// Stand-in for JPush's JPushInterface: no push service here; setAlias reports success (0) to the
// callback on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    private static boolean started;

    /**
     * Empty here; JPush itself switches debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        started = true;
    }

    public static boolean isPushStopped(Context context) {
        return !started;
    }

    public static void resumePush(Context context) {
        started = true;
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
