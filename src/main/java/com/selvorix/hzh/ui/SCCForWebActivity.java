/*
 * Html5Activity whose right title-bar button, itv_2, shows the righttitle extra as text.
 */
package com.selvorix.hzh.ui;

import android.os.Bundle;

import com.selvorix.scc.R;

/**
 * SCC 兑换网页（extras mUrl, title, righttitle, flag）
 */
public class SCCForWebActivity extends Html5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        // setText also hides any icon on that button.
        itv2.setText(getIntent().getStringExtra("righttitle"));
    }
}
