// Stand-in for XUpdate: asks the update URL for the newest version and shows its notes in a
// dialog when there is one; nothing is downloaded.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class XUpdate {

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public void update() {
            int versionCode;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            OkHttpUtils.post().url(updateUrl).addParam("versionCode", String.valueOf(versionCode)).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                if ("1".equals(data.getString("UpdateStatus"))) {
                                    // The dialog offers only a close button, with no way to
                                    // update, where XUpdate's own prompt offers to update.
                                    new AlertDialog.Builder(context)
                                            .setTitle("发现新版本 " + data.getString("VersionName"))
                                            .setMessage(data.getString("ModifyContent"))
                                            .setNegativeButton("关闭", null)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
