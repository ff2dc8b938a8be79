/*
 * Robolectric tests of the account flows, built on AppTestBase's helpers and its local server.
 * They cover WeChat sign-in, registration that binds a WeChat id, password reset, the callback's
 * handling of an expired session, a refused request and a failed lookup, and the permission
 * rationale dialog. Several tests check the server's stored users through server.db() as well as
 * the screens. Each test leaves the WeChat test identity set, and the @After method clears it.
 */
package com.selvorix.hzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvorix.hzh.activities.ForgetPasswordActivity;
import com.selvorix.hzh.activities.LoginActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.hzh.activities.MyAddressActivity;
import com.selvorix.hzh.activities.RegisterActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.utils.RuntimeRationale;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.RequestExecutor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Clears the WeChat identity so a test that sets one does not change the behaviour of the
     * next.
     */
    @After
    public void noWechatUser() {
        Wechat.setTestUser(null, null, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent next(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // Polls until the activity records a started intent. The one-element array lets the lambda
        // store the result it finds.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Linear search of the server's users array by the string value of one field. It returns the
     * live object or null, and resultCodesOfTheCallback edits the returned object in place.
     */
    private JsonObject user(String key, String value) {
        for (JsonElement e : server.db().getAsJsonArray("users")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Records a direct call's reply or failure. */
    private static class Reply extends MStringCallback {
        JSONObject response;
        Exception error;

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            this.response = response;
        }
    }

    @Test
    public void wechatSignIn() throws Exception {
        // With no WeChat identity set, the WeChat button only shows a toast and nobody is signed
        // in.
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_wx);
        waitForToast("请安装微信客户端");
        assertNull(Global.user);

        // An identity whose id the server already links to an account signs straight in and opens
        // MainActivity with that account's phone number.
        Wechat.setTestUser("张三", "http://wx.example/z.png", "wx_zhangsan");
        click(login, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("13800000001", Global.user.getPhone());

        // The user is cleared and a new sign-in screen is started. A WeChat id that no account is
        // bound to opens RegisterActivity carrying the name, icon and id as extras, still with
        // nobody signed in.
        Global.user = null;
        login = start(LoginActivity.class, new Intent());
        Wechat.setTestUser("小明", "http://wx.example/m.png", "wx_xiaoming");
        click(login, R.id.login_wx);
        Intent reg = next(login);
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("小明", reg.getStringExtra("userName"));
        assertEquals("http://wx.example/m.png", reg.getStringExtra("userIcon"));
        assertEquals("wx_xiaoming", reg.getStringExtra("userId"));
        assertNull(Global.user);
    }

    @Test
    public void registerBindsTheWechatId() throws Exception {
        RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("userName", "小明")
                .putExtra("userIcon", "http://wx.example/m.png").putExtra("userId", "wx_xiaoming"));
        type(a, R.id.et_phone, "13900000009");
        type(a, R.id.et_password, "abc123");
        // Without a code the form stops at a toast before any request is sent.
        click(a, R.id.btn_ok);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_code);
        waitForToast("验证码已发送");
        // server.lastCode returns the code sent to that number, standing in for reading the SMS.
        type(a, R.id.et_code, server.lastCode("13900000009"));
        click(a, R.id.btn_ok);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("13900000009", Global.user.getPhone());
        assertTrue(a.isFinishing());

        // The stored record takes its member name from the WeChat extra, and its userId matches
        // the signed-in user.
        JsonObject u = user("phone", "13900000009");
        assertEquals("小明", u.get("memname").getAsString());
        assertEquals(Global.user.getUserId(), u.get("userId").getAsString());
        Reply check = new Reply();
        // A direct wxUserCheck now reports status "1" and the new phone for the bound WeChat id.
        Global.wxUserCheck(a, false, "wx_xiaoming", check);
        waitFor(() -> check.response != null);
        assertEquals("1", check.response.getJSONObject("data").getString("status"));
        assertEquals("13900000009", check.response.getJSONObject("data").getString("phone"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        ForgetPasswordActivity a = start(ForgetPasswordActivity.class, new Intent());
        type(a, R.id.et_phone, "13800000002");
        click(a, R.id.btn_code);
        waitForToast("验证码已发送");
        type(a, R.id.et_code, server.lastCode("13800000002"));
        type(a, R.id.et1, "new456");
        type(a, R.id.et2, "new457");
        // The two password fields differ, so only a toast appears; the second click with matching
        // fields sends the reset.
        click(a, R.id.btn_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et2, "new456");
        click(a, R.id.btn_ok);
        waitForToast("密码已重置，请登录");
        assertTrue(a.isFinishing());
        // Signing in with the new password gives back the account's member name, which shows the
        // reset took effect on the server.
        assertEquals("李四", signIn("13800000002", "new456").getMemname());
    }

    @Test
    public void resultCodesOfTheCallback() throws Exception {
        signIn();
        // Blanking this user's guid in the server's record makes the server treat the next
        // signed-in call as an expired session.
        user("userId", "1").addProperty("guid", "");
        MyAddressActivity a = start(MyAddressActivity.class, new Intent());
        waitForToast("登录已失效，请重新登录");
        assertNull(Global.user);
        // The sign-in screen is started from the application with FLAG_ACTIVITY_CLEAR_TASK, so the
        // screens opened before it are gone.
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Reply refused = new Reply();
        // A wrong code makes the server refuse the request. onError gets the error, the server's
        // message is shown as a toast and onResponse is never called.
        Global.forgetPassword(a, "13800000004", "000000", "zxc999", refused);
        waitFor(() -> refused.error != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(refused.response);

        // offline: the product's host cannot be resolved, in the words of Android's resolver
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Every host lookup now fails with the exception Android's resolver throws when there is
        // no network.
        OkHttpUtils.initClient(client.newBuilder().dns(host -> {
            throw new UnknownHostException("Unable to resolve host \"" + host + "\": No address associated with hostname");
        }).build());
        try {
            // With the property cleared, getUrl falls back to HOST and toServer leaves the request
            // alone, so the call reaches the failing DNS instead of the local server.
            System.clearProperty("scc.server");
            Reply offline = new Reply();
            Global.wxUserCheck(a, false, "wx_zhangsan", offline);
            waitFor(() -> offline.error != null);
            assertEquals("网络连接失败，请检查网络设置。", ShadowToast.getTextOfLatestToast());
        } finally {
            OkHttpUtils.initClient(client);
        }
    }

    @Test
    public void permissionRationaleDialog() throws Exception {
        LoginActivity a = start(LoginActivity.class, new Intent());
        final List<String> calls = new ArrayList<>();
        // Records execute and cancel in call order so that the two button presses can be checked
        // in sequence.
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                calls.add("execute");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        List<String> permissions = Arrays.asList(Permission.CAMERA, Permission.READ_CONTACTS);
        new RuntimeRationale().showRationale(a, permissions, executor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("Camera") && message.contains("Contacts"));
        // The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must
        // decide.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        new RuntimeRationale().showRationale(a, permissions, executor);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so that both button handlers have run before the order is
        // checked.
        idle();
        assertEquals(Arrays.asList("execute", "cancel"), calls);
    }
}
