/*
 * Adds a title bar to the FirstPageWebActivity page. After the parent's setup, it writes
 * getTitleText into the bar and turns the itv_1 button into a back arrow that acts like the system
 * back key. Subclasses change the title by overriding getTitleText.
 */
package com.selvorix.hzh.ui;

import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.activities.FirstPageWebActivity;
import com.selvorix.scc.R;

/**
 * 带标题栏的网页：FirstPageWebActivity 的网页与 JS 接口，标题取 extra "title"
 */
public class Html5Activity extends FirstPageWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq.find(R.id.titlebar_title).text(getTitleText());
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
    protected int getLayoutId() {
        return R.layout.activity_html5;
    }

    protected String getTitleText() {
        // Null when the intent carries no title extra.
        return getIntent().getStringExtra("title");
    }
}
