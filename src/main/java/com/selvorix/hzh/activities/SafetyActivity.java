/*
 * Account-security screen that wires four rows according to the user's real-name certification
 * flag and whether a pay password is set. onCreate creates the handler, starts the ifSetPwd
 * request, then runs initTitlebar and init. The response stores status and posts message 0, and
 * handleMessage then shows or hides r3 and sets what r2 opens. onActivityResult reacts to result
 * codes 200, 10 and 100 by closing the screen, re-running init, or asking for the password status
 * again.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全界面
 */

public class SafetyActivity extends BaseActivity implements Handler.Callback {
    private Handler handler;
    /**
     * Pay-password status from the server; "1" makes handleMessage offer changing the password,
     * any other value offers setting one. Null until the first response.
     */
    private String status;

    /**
     * Wires rows from the stored certification flag. When the flag is "1", r1 opens
     * CertificationActivity2. Otherwise r1 opens CertificationActivity for request code 10, and r2
     * shows the paypwd_5 toast until handleMessage gives it its own listener.
     */
    private void init() {

        if (Global.getUserInstance().getBlCertifica().equals("1")) {
            aq.find(R.id.tv_1).text("已实名");
            //已经实名认证
            aq.find(R.id.r1).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goTo(CertificationActivity2.class);
                }
            });

        } else {
            aq.find(R.id.tv_1).text("未实名");
            //未实名认证
            aq.find(R.id.r1).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToForResult(CertificationActivity.class,10);

                }
            });

            aq.find(R.id.r2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(R.string.paypwd_5);
                }
            });


        }


        aq.find(R.id.r3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes flag "2", while handleMessage passes "1" when the user sets a first pay
                // password.
                goTo(ForgetPayPasswordActivity.class,new Intent()
                        .putExtra("flag","2"));
            }
        });


        aq.find(R.id.r4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 matches the result code that makes onActivityResult close this
                // screen.
                goToForResult(ChangePasswordActivity.class,200);
            }
        });


    }

    /**
     * Asks the server for the pay-password status; on success it stores data.status and posts
     * message 0 so handleMessage rewires r2 and r3 on the main thread. Errors leave the rows as
     * init set them.
     */
    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e,
                    int id) {

            }

            @Override
            public void onResponse(JSONObject o, int id) {
                try {
                    JSONObject data = o.getJSONObject("data");
                    status = data.getString("status");
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response,
                    int id) {
                return null;
            }
        });

    }

    private void initTitlebar() {

        aq.find(R.id.titlebar_title).text("账户安全");

        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 200 closes this screen as well, regardless of which request it answers.
        // It is passed on, so that settings and the main screen close too.
        if (resultCode==200){
            setResult(200);
            finish();
        }
        if (resultCode==10){//实名认证返回
            aq.find(R.id.tv_1).text("已实名");
            // Re-running init makes r1 follow the stored certification flag, so r1 opens
            // CertificationActivity2 once that flag reads "1".
            init();
        }

        if (resultCode==100){//设置支付密码返回
            // Asking again refreshes r2 and r3 through handleMessage, since a pay password may now
            // be set.
            ifSetPwd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        // Created before ifSetPwd, whose callback posts to it.
        handler = new Handler(this);
        ifSetPwd();
        initTitlebar();
        init();
    }

    /**
     * Only ifSetPwd's success path posts here, so status holds the server value. With "1", r3 is
     * shown and r2 opens ChangePayPasswordActivity. Otherwise r3 is hidden, and r2 opens
     * ForgetPayPasswordActivity with flag "1" for request 100, but only for certified users.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (status.equals("1")){
            aq.find(R.id.r3).visible();
            aq.find(R.id.tv_2).text(R.string.paypwd_11);
            //修改支付密码
            aq.find(R.id.r2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goTo(ChangePayPasswordActivity.class);
                }
            });
        }else {
            aq.find(R.id.r3).gone();
            //设置支付密码
            aq.find(R.id.r2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.getUserInstance().getBlCertifica().equals
                            ("1")) {
                        goToForResult(ForgetPayPasswordActivity.class,
                                new Intent()
                                        .putExtra("flag", "1"),100);
                    } else
                        showToast(R.string.paypwd_5);
                }
            });
        }

        return false;
    }
}
