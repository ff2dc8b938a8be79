/*
 * Adapter between OkHttpUtils and a caller's callback: it parses each reply body into a
 * JSONObject, turns server error codes into exceptions, forwards success or failure to the wrapped
 * callback and then closes its loading dialog. A result of -2 logs the user out and opens
 * LoginActivity on a fresh task.
 */
package com.selvorix.hzh.baseact;

import android.content.Intent;

import com.mic.etoast2.Toast;
import com.selvorix.hzh.activities.LoginActivity;
import com.selvorix.scc.Global;
import com.zhy.http.okhttp.callback.Callback;


import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MCallback extends Callback<JSONObject> {
    private Callback callback;
    private LoadingDialog loadingDialog;


    protected MCallback(Callback callback) {
        this.callback = callback;
    }

    private void goOut() {

        Global.logout(false);
        Intent intent = new Intent(Global.getContext(), LoginActivity.class);
        // Starting from the application context needs NEW_TASK; CLEAR_TASK removes the existing
        // activities so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Global.getContext().startActivity(intent);

    }

    @Override
    public void onError(Call call, Response response, Exception e, int id) {
        e.printStackTrace();
        String str = e.getMessage();
        // With no message, no toast is shown.
        if (str == null) {
            callback.onError(call, response, e, id);
        } else {
            // A message beginning with "Unable" is replaced by a fixed network-failure notice; any
            // other message is shown as is.
            if (str.startsWith("Unable")) {
                Toast.makeText(Global.getContext(), "网络连接失败，请检查网络设置。", 2000).show();
            } else {
                Toast.makeText(Global.getContext(), e.getMessage(), 2000).show();
            }
            callback.onError(call, response, e, id);
        }
        // Closed after the caller's callback runs, and only if still showing, since a later
        // request may already have dismissed it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject response, int id) {
        callback.onResponse(response, id);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        // Every reply must be JSON with result and msg keys; getInt and getString throw when
        // either is missing, which fails the request.
        String resultStr = response.body().string();
        JSONObject jsonObject = new JSONObject(resultStr);
        //判断失效
        int result = jsonObject.getInt("result");
        String msg = jsonObject.getString("msg");
        // Cases: result -2 logs out and fails with msg; result 2 with resultcode 1 succeeds;
        // result 2 with resultcode 0 fails with msg; any other result, such as 1, is returned
        // unchecked.
        if (result == -2) {
            goOut();
            // The thrown exception reaches onError, where msg becomes the toast text.
            throw new Exception(msg);
        }
        if (result == 2) {
            int status = jsonObject.getInt("resultcode");
            if (status != 1) {
                throw new Exception(msg);
            }
        }
        return jsonObject;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
