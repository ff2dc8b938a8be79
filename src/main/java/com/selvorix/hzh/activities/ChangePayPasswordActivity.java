/*
 * Lets the user change their trade password with the same local checks as the login password
 * change, then calls the server. On success it shows a toast and closes, without logging out or
 * setting a result.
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

public class ChangePayPasswordActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaypwd);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("修改交易密码");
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
        // The user name is taken from the phone number shown on screen, which is filled from the
        // shared user object.
        String username = aq.find(R.id.tv_phonenum).getText().toString().trim();
        String oldpassword = aq.find(R.id.et1).getText().toString().trim();
        String newpassword = aq.find(R.id.et2).getText().toString().trim();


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
            Global.updatePayPassword(this, username, oldpassword, newpassword, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject orgJson, int id) {
                    showToast("修改交易密码成功");
                    // Failures are left to the callback's empty error handler, so the screen stays
                    // open with the fields as typed.
                    finish();
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    /**
     * True when every character equals the first, for example "222222" is refused; an empty or
     * one-character string also counts as all equal.
     */
    public boolean allEqual(String password) {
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
