package com.selvorix.hzh.activities;

/**
 * 新增收货地址：ModifyAddressActivity 的地区选择与检查，无 "address" extra 时保存为新地址
 */
public class AddAddressActivity extends ModifyAddressActivity {
}
