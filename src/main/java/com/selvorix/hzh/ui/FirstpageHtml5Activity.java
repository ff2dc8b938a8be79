/*
 * Html5Activity with the fixed title 活动详情 instead of the title extra.
 */
package com.selvorix.hzh.ui;

/**
 * 商城首页轮播图打开的网页（extra "url"）
 */
public class FirstpageHtml5Activity extends Html5Activity {

    @Override
    protected String getTitleText() {
        return "活动详情";
    }
}
