/*
 * Signs in through the login screen against the test server and checks the stored user, the next
 * screen started and the refusal messages.
 */
package com.selvorix.hzh;

import android.content.Intent;
import android.widget.EditText;

import com.selvorix.hzh.activities.LoginActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Starts a fresh login screen on each call, fills both fields and taps login, so every attempt
     * begins from a new screen.
     */
    private LoginActivity type(String phone, String pwd) {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_username)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(pwd);
        click(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        final LoginActivity activity = type("13800000001", "123456");
        // A successful sign-in fills Global.user with the server's first user, guid included, and
        // starts MainActivity.
        waitFor(() -> Global.user != null);
        assertEquals("张三", Global.getUserInstance().getMemname());
        assertEquals(server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("guid").getAsString(),
                Global.user.getGuid());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // Empty fields are refused on the screen with string resources; only the wrong password
        // reaches the server, whose error comes back as a toast, and no user is set.
        LoginActivity activity = type("13800000001", "");
        assertEquals(activity.getString(R.string.login_str7), ShadowToast.getTextOfLatestToast());
        activity = type("", "123456");
        assertEquals(activity.getString(R.string.login_str6), ShadowToast.getTextOfLatestToast());
        type("13800000001", "654321");
        waitForToast("用户名或密码错误");
        assertNull(Global.user);
    }
}
