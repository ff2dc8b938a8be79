/*
 * Registers a phone account, passing the userName, userIcon and userId extras to Global.register
 * together with the phone, SMS code and password. The code button reuses
 * ForgetPasswordActivity.sendCode. On success the returned user is stored in Global, cached and
 * kept as login info, then MainActivity starts in a fresh task.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.User;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.MD5Util;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页：微信登录后绑定手机号（extras userName, userIcon, userId）
 */
public class RegisterActivity extends BaseActivity {
    /**
     * These may be null if the caller leaves an extra out; they are passed to Global.register as
     * they are.
     */
    private String userName;
    private String userIcon;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        userName = getIntent().getStringExtra("userName");
        userIcon = getIntent().getStringExtra("userIcon");
        userId = getIntent().getStringExtra("userId");

        aq.find(R.id.titlebar_title).text("注册");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.sendCode(RegisterActivity.this,
                        aq.find(R.id.et_phone).getText().toString().trim());
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    private void reg() {
        // phone and password are final because the success callback uses them for
        // Global.keepLoginInfo.
        final String phone = aq.find(R.id.et_phone).getText().toString().trim();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        final String password = aq.find(R.id.et_password).getText().toString().trim();

        // Same order and rules as ForgetPasswordActivity.reg, but with a single password field and
        // no confirmation entry.
        if ("".equals(phone)) {
            showToast(R.string.login_str6);
        } else if ("".equals(code)) {
            showToast("请输入验证码");
        } else if (password.length() < 6) {
            showToast(R.string.reg_str15);
        } else if (ChangePasswordActivity.allEqual(password)) {
            showToast(R.string.reg_str26);
        } else {
            Global.register(this, phone, code, password, userId, userName, userIcon, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    // 与登录成功后相同：保存用户，进入主页
                    try {
                        // The data field is parsed as a User; the cache key then comes from that
                        // parsed user's id, not from the userId extra.
                        Global.setUserInstance(JsonUtils.parse2Obj(
                                response.getString("data"), User.class));
                        Global.writeCachedUserInfo(Global.getUserInstance()
                                .getUserId(), Global.getUserInstance());
                        // The password is stored as MD5Util.MD5 applied twice to the typed text,
                        // not the text itself.
                        Global.keepLoginInfo(phone, MD5Util.MD5(MD5Util.MD5(password)), Global
                                .getUserInstance().getUserId());
                        // 清掉下面的登录页
                        goTo(MainActivity.class, new Intent()
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } catch (JSONException e) {
                        // If data is missing, only the trace is printed; the user stays on this
                        // screen and no login info is saved.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
