/*
 * Logs a user in either with username and password or through a WeChat authorization obtained via
 * ShareSDK. The password path hashes the password twice with MD5 and calls login, which stores the
 * returned User in Global, opens MainActivity, registers a JPush alias, caches the credentials and
 * finishes. The WeChat path calls platform.showUser; the platform callbacks post messages through
 * UIHandler, and handleMessage switches on arg1 (1 done, 2 error, 3 cancel). On success
 * wxUserCheck asks the server about the WeChat id: a status ending in 1 logs in with the returned
 * phone and password, any other status passes the profile on to RegisterActivity.
 */
package com.selvorix.hzh.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.User;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.MD5Util;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    private RelativeLayout root;
    private EditText et_password;
    /**
     * userName, userIcon and userId are filled in by onComplete from the WeChat profile and read
     * later by wxUserCheck; they stay null until an authorization completes.
     */
    private String userName;
    private String userIcon;
    private String userId;
    /**
     * All three platform callbacks use this what value; handleMessage tells them apart by arg1
     * instead.
     */
    int messageWhat = 0;

    /**
     * Converts density-independent pixels to pixels using the display density, e.g. 10dp on a
     * screen of density 2.0 gives 20px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        et_password = (EditText) findViewById(R.id.et_password);

        aq.find(R.id.btn_login).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when the network is unavailable.
                if (!Global.isNetworkAvailable(LoginActivity.this)) {
                    return;
                }
                String username = aq.find(R.id.et_username).getText().toString().trim();
                String pwd = aq.find(R.id.et_password).getText().toString().trim();
                // An empty password is rejected here with a toast; an empty username is checked
                // later inside login.
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.login_str7);
                } else {
                    // The server receives the MD5 of the MD5 of the trimmed password; the same
                    // hash is later saved by keepLoginInfo.
                    login(username, MD5Util.MD5(MD5Util.MD5(pwd)));
                }
            }
        });
        aq.find(R.id.tv_forget).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTo(ForgetPasswordActivity.class);
            }
        });

        // 点击账号转到微信登陆页面
        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });

        // Prefills the username from the user stored in SharedPreferences.
        aq.find(R.id.et_username).text(SharedPreferencesUtils.readUser(this));

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submitting from the keyboard (Go action or Enter key) reads the fields without
                // trimming and without the empty-password check, but still hashes twice; the
                // keyboard is hidden whether or not a request was sent.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (Global.isNetworkAvailable(LoginActivity.this)) {
                        String username = aq.find(R.id.et_username).getText().toString();
                        String pwd = aq.find(R.id.et_password).getText().toString();
                        login(username, MD5Util.MD5(MD5Util.MD5(pwd)));
                    }
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        // 点击微信图标
        aq.find(R.id.login_wx).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });
    }

    /**
     * pwd arrives already hashed: callers pass either the double MD5 of the typed text or the
     * password returned by wxUserCheck unchanged.
     */
    private void login(final String username, final String pwd) {
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.login_str6);
        } else {
            Global.login(this, true, username.trim(), pwd, new MStringCallback() {

                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    // A failed request leaves the screen as it is, with no message from here.
                    return;
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        // The user must be set before the steps below, because the alias, the
                        // cache and the saved login all read it back from Global.getUserInstance.
                        Global.setUserInstance(JsonUtils.parse2Obj(
                                response.getString("data"), User.class));
                        goTo(MainActivity.class);
                        // 极光推送设置别名
                        try {
                            // Push is resumed if it was stopped, before the alias is set; a
                            // failure here is only logged, and the login carries on.
                            if (JPushInterface.isPushStopped(getApplicationContext())) {
                                JPushInterface.resumePush(getApplicationContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tags this device in JPush with the user's phone number as alias; the
                        // result callback ignores the outcome.
                        JPushInterface.setAlias(LoginActivity.this,
                                Global.getUserInstance().getPhone(), new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1,
                                                          Set<String> arg2) {
                                    }
                                });

                        // 保存用户数据到sp
                        Global.writeCachedUserInfo(Global.getUserInstance()
                                .getUserId(), Global.getUserInstance());
                        // Saves the trimmed username and hashed password together with the user
                        // id.
                        Global.keepLoginInfo(username.trim(), pwd.trim(), Global
                                .getUserInstance().getUserId());
                        // Closes the login screen after MainActivity has been started.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The loading indicator is hidden again in handleMessage for each of the three outcomes.
        showLoading();
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // An existing valid authorization is removed first, so each WeChat login requests a fresh
        // one.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(LoginActivity.this);
        platform.showUser(null);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.what = messageWhat;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        // Forwards the error to handleMessage through UIHandler; arg1 = 2 marks it, arg2 holds the
        // action code and obj the throwable.
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = messageWhat;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    private void wxUserCheck(String userId) {
        // The userId argument is the WeChat user id saved by onComplete.
        Global.wxUserCheck(this, true, userId, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                return;
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("status");
                    // Any status whose last character is 1 counts as linked, e.g. "1" or "11".
                    if (status.endsWith("1")) {
                        // 状态为1，使用返回的账号密码登录
                        String phone = data.getString("phone").trim();
                        String password = data.getString("password").trim();
                        // Logs in with the server's phone and password as given, without hashing
                        // them again.
                        login(phone, password);
                    } else {
                        // 否则跳转至注册页面

                        Log.d("uuuuuuuuuuuu", userName);

                        // Not linked: hands the WeChat nickname, avatar and id to the registration
                        // screen.
                        goTo(RegisterActivity.class,
                                new Intent().putExtra("userName", userName)
                                        .putExtra("userIcon", userIcon)
                                        .putExtra("userId", LoginActivity.this.userId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = messageWhat;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;

        // The profile fields are stored before the message is posted, so the case 1 branch of
        // handleMessage can read userId.
        userName = platform.getDb().getUserName();
        userIcon = platform.getDb().getUserIcon();
        userId = platform.getDb().getUserId();
        UIHandler.sendMessage(msg, this);
        System.out.println("name===" + platform.getDb().getUserName());
        System.out.println("icon===" + platform.getDb().getUserIcon());
        System.out.println("id===" + platform.getDb().getUserId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on arg1, the outcome code set by onComplete, onError or onCancel.
        switch (msg.arg1) {
            case 1:
                hideLoading();
                wxUserCheck(userId);
                Log.d("ggggggggggggg", "gggggggggggggg");
                break;
            case 2:
                hideLoading();
                //失败
                showToast("失败");
                // Identifies the error by the throwable's simple class name; the three WeChat
                // client errors add an install-WeChat prompt after the generic failure toast.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    showToast("请安装微信客户端");
                }

                break;
            case 3:
                hideLoading();
                showToast("取消");
                break;

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 1 delivered to this activity closes it as well.
        if (resultCode == 1) {
            finish();
        }
    }
}
