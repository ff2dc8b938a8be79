/*
 * Shows a settings screen that links to the safety, address and about screens, displays the app
 * version, checks for updates, clears Glide's photo cache and logs out. The cache threads and the
 * update callback report back through one Handler whose callback is this activity. Messages 0 and
 * 1 hide or show the update marker, 11 writes the cache size label, and 12 shows a toast and then
 * does the same as 11. An update check runs silently at start, and again with user feedback when
 * its row is tapped.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.bumptech.glide.Glide;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.MDialogListener;
import com.selvorix.hzh.utils.SystemUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.xuexiang.xupdate.XUpdate;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements Callback {

	private Handler handler;
	private ConfirmDialog confirmDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any started activity that returns result code 200 closes both the main screen and this
		// one.
		if (resultCode == 200) {

			MainActivity.getInstance().finish();
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		handler = new Handler(this);
		initTitlebar();
		init();
		displayCaches();
	}

	private void clearCaches() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = Glide.getPhotoCacheDir(SettingActivity.this);
				File[] files = file.listFiles();
				// Only entries directly inside the cache directory are deleted; File.delete fails
				// on a non-empty subdirectory, and the result is not checked.
				for (File file2 : files) {
					file2.delete();
				}
				// The label is set to "0.00M" without measuring the directory again.
				Message msg = handler.obtainMessage(12);
				Bundle data = new Bundle();
				data.putString("cachessize", "0.00M");
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void displayCaches() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = Glide.getPhotoCacheDir(SettingActivity.this);
				File[] files = file.listFiles();
				float size = 0;
				for (File file2 : files) {
					// Sizes are summed in megabytes as floats. Example: files of 1,048,576 and
					// 524,288 bytes add 1.0 and 0.5, which is shown as "1.50M".
					size = size + file2.length() / 1024.0f / 1024.0f;
				}

				String sizestr = new DecimalFormat("0.00").format(size) + "M";
				Message msg = handler.obtainMessage(11);
				Bundle data = new Bundle();
				data.putString("cachessize", sizestr);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void init() {

		aq.find(R.id.r1).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Here 200 is the request code; onActivityResult reacts to the result code
				// instead.
				goToForResult(SafetyActivity.class,200);

			}
		});

		aq.find(R.id.r3).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(MyAddressActivity.class);


			}
		});

		aq.find(R.id.r4).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCaches();
			}
		});

		aq.find(R.id.r5).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {

				goTo(AboutUsActivity.class);

			}
		});

		aq.find(R.id.versionname).text("当前版本：" + SystemUtils.getAppVersion(this));

		aq.find(R.id.r2).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {

				upDate(true);

			}
		});

		aq.find(R.id.ok).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any earlier dialog is dismissed before the field is replaced, so only one
				// confirmation is showing at a time.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				confirmDialog = new ConfirmDialog(SettingActivity.this, getString(R.string.f3_str11), new MDialogListener() {

					@Override
					public void onYes() {

						// Logs out first, then opens the login screen flagged as a logout, and
						// closes the main screen and this one.
						Global.logout(true);

						goTo(LoginActivity.class, new Intent().putExtra("islogout", true));
						MainActivity.getInstance().finish();
						finish();
					}

					@Override
					public void onNO() {

					}
				});
				confirmDialog.show();
			}
		});
	}

	private void initTitlebar() {

		aq.find(R.id.titlebar_title).text("设置");

		ImageTextView backButton = (ImageTextView) findViewById(R.id.itv_1);
		backButton.setImageResource(R.mipmap.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		// This silent check only updates the marker.
		upDate(false);
	}


	private void upDate(boolean ifShowTip) {
		Global.getUpDate(this,ifShowTip,new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {

			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					String code = response.getJSONObject("data").getString("UpdateStatus");
					// "0" means the app is up to date. Any other status shows the marker and, on a
					// manual check, starts XUpdate against the version endpoint.
					if (code.equals("0")) {
						handler.sendEmptyMessage(0);

						if (ifShowTip) {
							showToast("当前已是最新版本");
						}
					} else {
						handler.sendEmptyMessage(1);

						if (ifShowTip) {
							XUpdate.newBuild(SettingActivity.this).updateUrl("https://app.mall.example/apiShop/androidVersion").update();
						}
					}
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

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			case 0:
				aq.find(R.id.imageView6).invisible();
				break;
			case 1:
				aq.find(R.id.imageView6).visible();
				break;
			// There is no break, so case 12 falls through to case 11 and the label is also set
			// from the message's "cachessize".
			case 12:
				showToast("缓存已清理");
			case 11:
				aq.find(R.id.cache).text(msg.getData().getString("cachessize"));
				break;

			default:
				break;
		}

		return false;
	}

}
