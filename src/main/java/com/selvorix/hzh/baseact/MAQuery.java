/*
 * Static helpers that send form POST requests through OkHttpUtils, optionally with file parts, and
 * route replies through MCallback, which parses the JSON, enforces the server's result codes and
 * closes the loading dialog. The ajax variants add the current user's userId and guid; the ajax0
 * variants send the parameters unchanged. One static LoadingDialog is shared by all calls: opening
 * a new one dismisses any still on screen, and each MCallback keeps its own reference to close
 * afterwards.
 */
package com.selvorix.hzh.baseact;

import android.content.Context;

import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MAQuery {

    /**
     * Holds only the most recently shown dialog; earlier ones are referenced only by their
     * MCallback.
     */
    private static LoadingDialog loadingDialog;

    public static void ajax(Context context, boolean showLoadingDialog, String url, Map<String, String> params, Callback callback) {
        // Wrapping gives the caller's callback a parsed JSONObject, and only after the server's
        // result checks pass.
        final MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            // Handed over right after showLoadingDialog so the callback closes this request's
            // dialog, not whichever one is current when the reply arrives.
            mCallback.setLoadingDialog(loadingDialog);
        }
        // When a user is logged in, params must be a non-null mutable map; the caller's map is
        // changed, and any existing userId or guid entries are replaced.
        if (Global.user != null) {
            params.put("userId", Global.getUserInstance().getUserId());
            params.put("guid", Global.getUserInstance().getGuid());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        if (params != null) {
            // Each entry becomes one form field; a null map sends a POST with no fields.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postFormBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        RequestCall call = postFormBuilder.build();
        // Sends asynchronously; the outcome arrives later through mCallback.
        call.execute(mCallback);
    }

    public static void ajax0(Context context, boolean showLoadingDialog, String url, Map<String, String> params, Callback callback) {
        final MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postFormBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        RequestCall call = postFormBuilder.build();
        call.execute(mCallback);
    }

    /**
     * 上传文件
     */
    public static void ajax0withFile4Portrait(Context context, boolean showLoad, String url, Map<String, String> params, String fileName, File file, final Callback callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postFormBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            // The single file goes in the part named file0 under the given fileName.
            postFormBuilder.addFile("file0", fileName, file);
        }
        RequestCall call = postFormBuilder.build();
        // The reply passes on as a raw string, so MCallback's JSON checks, toasts, logout handling
        // and loading dialog don't apply here.
        call.execute(new StringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(call, response, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response, id);

            }
        });
    }


    public static void ajax0withFiles(Context context, boolean showLoad, String url, Map<String, String> params, File[] files, Callback callback) {
        MCallback mCallback = new MCallback(callback);
        if (showLoad) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postFormBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Parts are numbered by array position: three files go as file0, file1 and file2,
                // each with a filename equal to its part name.
                postFormBuilder.addFile("file" + i, "file" + i, files[i]);
            }
        }
        RequestCall call = postFormBuilder.build();
        call.execute(mCallback);
    }


    public static void ajaxwithFile4Portrait(Context context, boolean showLoadingDialog, String url, Map<String, String> params, String fileName, File file, Callback callback) {
        final MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        if (Global.user != null) {
            params.put("userId", Global.getUserInstance().getUserId());
            params.put("guid", Global.getUserInstance().getGuid());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postFormBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            postFormBuilder.addFile("file0", fileName, file);
        }
        RequestCall call = postFormBuilder.build();
        call.execute(mCallback);
    }


    private static void showLoadingDialog(Context context) {
        // Dismissing the previous dialog first keeps at most one loading dialog from these helpers
        // on screen.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
        try {
            // If the window can't be shown, for instance when the context's activity is finishing,
            // the exception is swallowed and the request still goes out.
            loadingDialog.show();
        } catch (Exception e) {

        }
    }
}
