/*
 * Shows a goods detail web page in Html5Activity; it only sets the title 商品详情.
 */
package com.selvorix.hzh.activities;

import com.selvorix.hzh.ui.Html5Activity;

/**
 * 商品详情网页（extras mUrl, shopId）
 */
public class GoodDetailForWebActivity extends Html5Activity {

    @Override
    protected String getTitleText() {
        return "商品详情";
    }
}
