/*
 * Sets a new payment password after the user enters an 18-character ID number and the password
 * twice. The "flag" extra only picks the title: "1" gives 设置支付密码, and any other value, or no
 * extra, gives 忘记支付密码. Both modes call Global.setPayPassword the same way, and on success the
 * screen closes with result code 100.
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
 * 设置支付密码（flag "1"）或忘记支付密码（flag "2"）：核对实名的身份证号，两次输入新支付密码
 */
public class ForgetPayPasswordActivity extends BaseActivity {
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypwd);
        // May be null when the caller passes no flag; the "1".equals comparison in initTitlebar
        // handles that.
        flag = getIntent().getStringExtra("flag");

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("1".equals(flag) ? "设置支付密码" : "忘记支付密码");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
        String idNum = aq.find(R.id.et_idnum).getText().toString().trim();
        String paypwd = aq.find(R.id.et1).getText().toString().trim();
        String paypwd2 = aq.find(R.id.et2).getText().toString().trim();

        if ("".equals(idNum)) {
            showToast(R.string.certi_3);
        } else if (idNum.length() != 18) {
            showToast(R.string.certi_4);
        } else if (paypwd.length() < 6) {
            showToast(R.string.reg_str15);
        } else if (ChangePasswordActivity.allEqual(paypwd)) {
            showToast(R.string.reg_str26);
        } else if (!paypwd.equals(paypwd2)) {
            showToast("两次输入的密码不一致");
        } else {
            Global.setPayPassword(this, idNum, paypwd, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject orgJson, int id) {
                    showToast("支付密码设置成功");
                    // SafetyActivity 收到 100 后重新查询是否已设置支付密码
                    setResult(100);
                    // A back press instead leaves the default RESULT_CANCELED, so the caller does
                    // not get 100.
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
