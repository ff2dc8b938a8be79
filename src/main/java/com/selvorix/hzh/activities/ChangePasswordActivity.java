/*
 * Lets the logged-in user change their login password. It shows their phone number, uses it as the
 * user name, checks the new password locally, and sends old and new to the server. On success it
 * logs the user out, sets result code 200 and opens the login screen.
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

public class ChangePasswordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("修改密码");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.tv_phonenum).text(Global.getUserInstance().getPhone());
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    private void reg() {
        // The user name is read back from the phone number shown on screen.
        String username = aq.find(R.id.tv_phonenum).getText().toString().trim();
        String oldpassword = aq.find(R.id.et1).getText().toString().trim();
        String newpassword = aq.find(R.id.et2).getText().toString().trim();


        // The old password is only checked for being non-empty; whether it is correct is left to
        // the server.
        if ("".equals(oldpassword)) {
            showToast(R.string.reg_str8);
            return;
        } else if (newpassword.length() < 6) {
            showToast(R.string.reg_str15);
            return;
        } else if (allEqual(newpassword)) {
            showToast(R.string.reg_str26);
            return;
        } else {
            Global.updatePassword(this, username, oldpassword, newpassword, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject orgJson, int id) {
                    showToast("修改密码成功，请重新登录");
                    // The session is cleared before the login screen opens, so the user must sign
                    // in with the new password.
                    Global.logout(false);
                    setResult(200);
                    finish();
                    goTo(LoginActivity.class);
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    /**
     * True when every character equals the first, for example "111111"; also true for an empty or
     * one-character string, because the loop then does not run.
     */
    public static boolean allEqual(String password) {
        //是否所有数字都相等
        boolean flag = true;
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) != password.charAt(0)) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
