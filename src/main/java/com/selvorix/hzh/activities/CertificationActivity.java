/*
 * Collects a real name and an 18-character ID number, checks them locally, and sends them to the
 * server. On success it stores the returned name, card number and a certified flag on the shared
 * user object, sets result code 10 and closes, so the caller can tell the certification went
 * through.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends BaseActivity {

    private String name;
    private String idNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);

        initTitlebar();
        init();
    }

    private void init() {
        aq.find(R.id.submit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    private void reg() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        name = aq.find(R.id.et1).getText().toString().trim();
        idNum = aq.find(R.id.et2).getText().toString().trim();

        if ("".equals(name)) {
            showToast(R.string.certi_1);
        } else if ("".equals(idNum)) {
            showToast(R.string.certi_3);
        } else if (idNum.length() != 18) {
            showToast(R.string.certi_4);
        } else {
            Global.setCertification(this, name, idNum, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject orgJson, int id) {
                    try {
                        // The server message is shown before the data is read, so it appears even
                        // when parsing the data then fails.
                        showToast(orgJson.getString("msg"));
                        JSONObject obj = orgJson.getJSONObject("data");
                        // The user object is updated from the server's reply, not from the typed
                        // values.
                        Global.getUserInstance().setBlCertifica("1");
                        Global.getUserInstance().setRealname(obj.getString("realName"));
                        Global.getUserInstance().setIdcard(obj.getString("cardNo"));
                        // If any of the fields above is missing, the JSONException skips this, and
                        // the screen stays open with no result set.
                        setResult(10);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("实名认证");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
