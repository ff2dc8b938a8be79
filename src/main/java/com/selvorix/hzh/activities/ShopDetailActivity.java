package com.selvorix.hzh.activities;

/**
 * 店铺详情：GoodsListActivity 按 extras shopId、shopName 列出该店铺的商品
 */
public class ShopDetailActivity extends GoodsListActivity {
}
