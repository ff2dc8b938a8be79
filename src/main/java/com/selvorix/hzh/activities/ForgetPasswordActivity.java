/*
 * Resets the login password from a phone number, an SMS code and the new password typed twice. The
 * code and confirm buttons are wired in initTitlebar. sendCode asks Global.sendSmsCode for a code;
 * it is static so RegisterActivity can reuse it with its own activity. reg checks the fields
 * locally and only then calls Global.forgetPassword, and the screen closes once that succeeds.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 忘记登录密码：手机号、短信验证码、两次新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initTitlebar();
    }

    /**
     * Besides the title and back arrow, this also binds btn_code and btn_ok, so it must run after
     * setContentView.
     */
    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("忘记密码");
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
                // The phone is read at tap time, so edits made after the screen opened are used.
                sendCode(ForgetPasswordActivity.this, aq.find(R.id.et_phone).getText().toString().trim());
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    /**
     * 发送验证码，注册页也用它
     */
    static void sendCode(final BaseActivity activity, String phone) {
        // Only an empty number is rejected, after trim; no format check is done here.
        if ("".equals(phone)) {
            activity.showToast(R.string.login_str6);
            return;
        }
        Global.sendSmsCode(activity, phone, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
                activity.showToast("验证码已发送");
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void reg() {
        String phone = aq.find(R.id.et_phone).getText().toString().trim();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String newpassword = aq.find(R.id.et1).getText().toString().trim();
        String newpassword2 = aq.find(R.id.et2).getText().toString().trim();

        // Checks run in this order and only the first failure is shown; for example an empty code
        // with a five-character password shows 请输入验证码, not the length message.
        if ("".equals(phone)) {
            showToast(R.string.login_str6);
        } else if ("".equals(code)) {
            showToast("请输入验证码");
        } else if (newpassword.length() < 6) {
            showToast(R.string.reg_str15);
        } else if (ChangePasswordActivity.allEqual(newpassword)) {
            showToast(R.string.reg_str26);
        } else if (!newpassword.equals(newpassword2)) {
            showToast("两次输入的密码不一致");
        } else {
            Global.forgetPassword(this, phone, code, newpassword, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject orgJson, int id) {
                    showToast("密码已重置，请登录");
                    finish();
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }
}
