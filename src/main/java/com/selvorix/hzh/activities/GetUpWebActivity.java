/*
 * Opens a web page in Html5Activity, supplying only the title 上车.
 */
package com.selvorix.hzh.activities;

import com.selvorix.hzh.ui.Html5Activity;

/**
 * 其他应用里的上车页面（extra "url"）
 */
public class GetUpWebActivity extends Html5Activity {

    @Override
    protected String getTitleText() {
        return "上车";
    }
}
