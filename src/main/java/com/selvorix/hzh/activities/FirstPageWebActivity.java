/*
 * Hosts a WebView page, taken from the "url" extra or else "mUrl", with JavaScript, DOM storage
 * and multiple windows enabled. A "linkAdr" bridge lets the page close the screen, trigger sharing
 * or open certification. The chrome client drives a progress bar, shows page alerts as native
 * dialogs, and forwards file-chooser requests to a system image picker, whose result returns
 * through onActivityResult to the stored callback. The view client keeps http and https links in
 * the WebView and opens tel: links in another app. When the "flag" extra is "1", share text is
 * fetched up front and kept in fields for the bridge's share call.
 */
package com.selvorix.hzh.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.selvorix.hzh.baseact.BaseActivity2;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.utils.ShareSdkUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageWebActivity extends BaseActivity2 {

    /**
     * Request code that ties the image picker launch to its result in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private String mUrl;
    private WebView mWebView;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending file-chooser callback stored by onShowFileChooser. It must receive one value and
     * then be cleared, which onActivityResultAboveL does.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private SeekBar mSeekBar;
    private String flag;//为"1"时获取分享文案
    /**
     * sTitle, sText and sImages are filled by shareText's response and read by shareFriend. They
     * stay null if flag is not "1" or until that response arrives.
     */
    private String sTitle;
    private String sText;
    private String sImages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The "url" extra takes precedence; "mUrl" is read only when "url" is absent.
        mUrl = getIntent().hasExtra("url") ? getIntent().getStringExtra("url")
                : getIntent().getStringExtra("mUrl");
        flag = getIntent().getStringExtra("flag");
        // The fetch starts here, independently of page loading; shareFriend uses whatever has
        // arrived by the time the page calls it.
        if ("1".equals(flag)) {
            shareText();
        }
        mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        // 下面这些个方法可以设置是否支持页面缩放和双击缩放
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // With overview mode, the page is laid out at its viewport width and zoomed out to fit the
        // screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // 支持加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // 支持运行JS
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        //支持多窗口
        mWebView.getSettings().setSupportMultipleWindows(true);
        //允许JS自动打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //为JS注册一个映射表。
        mWebView.addJavascriptInterface(new AndroidtoJs(), "linkAdr");
        // Loaded last, after the clients and bridge are registered, so the first page already sees
        // linkAdr and reports progress.
        mWebView.loadUrl(mUrl);

    }

    /**
     * Protected, so subclasses can supply another layout, which must still contain the web_sbr and
     * mWebView views.
     */
    protected int getLayoutId() {
        return R.layout.activity_contributionvalue;
    }

    class Html5WebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the page's alert text in a native dialog whose single button only dismisses
            // it.
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
            b2.setMessage(message);
            b2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b2.setCancelable(true).create();
            b2.create().show();
            // The JS alert is answered with cancel at once and true is returned, so the page
            // continues without waiting for the dialog.
            result.cancel();
            return true;
        }

        // 更新加载进度条
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            mSeekBar.setProgress(progress);
            // Progress runs 0 to 100; the bar is hidden only at 100 and shown again as soon as a
            // new load reports less.
            if (progress == 100) {
                mSeekBar.setVisibility(View.GONE);
            } else {
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }

        // For Android > 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stored until the picker returns. Returning true tells the WebView the chooser is
            // handled here and the callback will be invoked.
            uploadMessageAboveL = uploadMsg;
            openImageChooserActivity();
            return true;
        }
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https links itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // tel: links go to an external ACTION_VIEW activity. Every non-http scheme returns
            // true, so the WebView never loads them itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    public class AndroidtoJs {
        // 每个方法前都需要加标记
        // 供js调用
        @JavascriptInterface
        public void goShopping() {
            // Result code 1 tells the calling activity that the page asked to go shopping before
            // this screen closes.
            setResult(1);
            finish();
        }

        @JavascriptInterface
        public void returnBack() {
            finish();
        }

        @JavascriptInterface
        public void qrCode() {
        }

        @JavascriptInterface
        public void shareFriend() {
            // Uses the fields filled by shareText; they are null if flag was not "1" or the fetch
            // has not completed.
            ShareSdkUtils.share(aq.getContext(), sTitle, sText, sImages);
        }

        //设置认证
        @JavascriptInterface
        public void perInfo() {
            // Request code 10 is matched in onActivityResult, which reloads the page whatever the
            // result code.
            goToForResult(CertificationActivity.class, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only when no earlier
        // page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择"), FILE_CHOOSER_RESULT_CODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Ignores other request codes and returns when no callback is pending, so a callback is
        // never answered twice.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData, one Uri per item. A data string, when
                // present, replaces that array, so two clip items plus a data string yield a
                // one-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Called even on cancel, with null, so the page's chooser is released. Clearing the field
        // afterwards lets the next request be stored.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, the picker result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback is preferred when set; the single Uri computed above is used only
            // for the other callback.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 10) {
            // Returning from certification reloads the original URL rather than the current page.
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view first loads blank content and clears its history, then is detached from its
            // parent before destroy. The field is nulled so later calls find no view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void shareText() {
        // false is passed as the second argument, as in the refresh loads elsewhere. Errors are
        // ignored, leaving the share fields null.
        Global.getShareText(this, false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject object, int id) {
                try {
                    // All three keys are read from the top level of the response, in order. A
                    // missing key throws and leaves the later fields unset: with no "text", sTitle
                    // is set but sText and sImages stay null.
                    sTitle = object.getString("title");
                    sText = object.getString("text");
                    sImages = object.getString("images");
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
