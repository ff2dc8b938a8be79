/*
 * Before each test this starts a new loopback shop server on a free port, publishes its address in
 * the scc.server system property and clears the signed-in user; after each test it waits for
 * pending calls before stopping the server. The helpers sign in over HTTP, start activities and
 * drive the main looper. waitFor polls a condition, and settle waits until the app's OkHttpUtils
 * client has no call left. The looper helpers are static and share Robolectric's main looper,
 * while server and the sign-in helpers need the instance that startServer set up.
 */
package com.selvorix.scc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvorix.hzh.entities.User;
import com.selvorix.hzh.utils.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh server stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ShopServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, which address() reads back.
        server = ShopServer.start(0);
        System.setProperty("scc.server", server.address());
        // Clearing the user keeps one test's sign-in from carrying into the next.
        Global.user = null;
    }

    @After
    public void stopServer() throws Exception {
        // settle runs first so that no reply is still on its way to the app when the server
        // closes. The finally block stops the server even when settle times out.
        try {
            settle();
        } finally {
            server.stop();
        }
    }

    /** The server's record in table name whose key has value, or null. */
    protected JsonObject find(String name, String key, String value) {
        for (JsonElement e : server.db().getAsJsonArray(name))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Signs in through the server as LoginActivity does and keeps the user in Global. */
    protected User signIn(String phone, String pwd) throws Exception {
        // This uses a plain OkHttpClient rather than the app's OkHttpUtils client, so this
        // synchronous call never appears in settle's counts. The password is MD5 applied twice,
        // which is the form the server's login compares with the stored password.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.address() + "login")
                .post(new FormBody.Builder().add("username", phone)
                        .add("password", MD5Util.MD5(MD5Util.MD5(pwd))).build()).build())
                .execute().body().string();
        // The reply's data object becomes the User, which carries the guid the server issued for
        // later calls.
        User user = new Gson().fromJson(new Gson().fromJson(body, com.google.gson.JsonObject.class)
                .get("data"), User.class);
        Global.setUserInstance(user);
        return user;
    }

    protected User signIn() throws Exception {
        return signIn("13800000001", "123456");
    }

    protected <T extends Activity> T start(Class<T> cls, android.content.Intent intent) {
        // setup runs the activity through create, start and resume, and idle then runs the work
        // those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for five seconds, idling before each check and sleeping 10 ms between checks, so
        // replies arriving on network threads get posted and handled. An exception thrown by the
        // condition ends the wait at once.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper until no server call is in flight and every reply has been handled. */
    protected static void settle() throws Exception {
        final Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only calls made through the OkHttpUtils client are counted. Both counts must be
                // zero and the looper idle in the same check.
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** The newest dialog of that class shown so far, whatever was shown after it. */
    protected static <T extends Dialog> T shown(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the end of the shown list, so the newest match wins. When nothing matches,
        // the AssertionError fails the test.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i))) {
                return cls.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + cls.getName());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast replaced by another
                // between two checks is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // idle runs the click's posted work before the caller checks its effects.
        view.performClick();
        idle();
    }
}
