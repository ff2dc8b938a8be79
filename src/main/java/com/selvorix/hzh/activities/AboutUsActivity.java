/*
 * Shows the about screen: a title bar whose back button acts like the system back key, and the app
 * version from SystemUtils.getAppVersion after the 版本号： label.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.utils.SystemUtils;
import com.selvorix.scc.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before aq.find and findViewById, which look views up in it.
        setContentView(R.layout.activity_about_us);
        aq.find(R.id.titlebar_title).text("关于我们");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.tv_version).text("版本号：" + SystemUtils.getAppVersion(this));
    }
}
