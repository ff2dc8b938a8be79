/*
 * Edits the signed-in user's nickname and avatar. Both start from Global.getUserInstance(). Saving
 * sends the trimmed name through Global.updateMemname; a picked gallery image is copied to the
 * cache directory and sent through Global.uploadPortrait. After either succeeds, the in-memory
 * user is updated and rewritten with Global.writeCachedUserInfo under its user id. The avatar flow
 * runs in order: gallery pick, storage permission request, then upload.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.utils.RuntimeRationale;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息 编辑界面：昵称与头像
 */
public class MyInfoEditActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the gallery result.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Kept as a field so the upload callback can show the new avatar URL.
     */
    private CircleUserImageView civ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_edit);
        initTitlebar();
        civ = (CircleUserImageView) findViewById(R.id.iv_icon);
        civ.setImageUrl3(Global.getUserInstance().getIconimg());
        aq.find(R.id.et_name).text(Global.getUserInstance().getMemname());
        aq.find(R.id.iv_icon).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over external images returns the chosen image's content URI as the
                // result Intent's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("编辑资料");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("保存");
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Final because the success callback stores this same trimmed value in the user object.
        final String memname = aq.find(R.id.et_name).getText().toString().trim();
        if ("".equals(memname)) {
            showToast("请输入昵称");
            return;
        }
        Global.updateMemname(this, memname, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
                // The local user and cache change only after the server accepts the name; on error
                // nothing is updated and the screen stays open.
                Global.getUserInstance().setMemname(memname);
                Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
                showToast("保存成功");
                finish();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a non-OK result or null data, and nothing happens.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // Final so the permission callbacks can pass it to upload.
            final Uri uri = data.getData();
            // 读取选中的图片需要存储权限
            AndPermission.with(this).runtime().permission(Permission.READ_EXTERNAL_STORAGE)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            upload(uri);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showToast("没有存储权限，无法读取图片");
                        }
                    })
                    .start();
        }
    }

    /**
     * 把选中的图片复制到缓存目录后上传
     */
    private void upload(Uri uri) {
        // Always the same name, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "portrait.jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream and at most 8192 bytes per call, so a 20000-byte
            // image needs at least three reads.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("读取图片失败");
            // Any read or write failure stops here, so nothing is uploaded.
            return;
        }
        Global.uploadPortrait(this, file, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
                try {
                    // The new avatar URL comes from data.iconimg; if that key is missing, the
                    // catch leaves the user and the image unchanged.
                    String url = orgJson.getJSONObject("data").getString("iconimg");
                    Global.getUserInstance().setIconimg(url);
                    Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
                    civ.setImageUrl3(url);
                    showToast("头像已更新");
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
