package com.selvorix.hzh.baseact;

import android.os.Bundle;

import com.selvorix.hzh.utils.StatusBarUtil;

/**
 * BaseActivity for full-screen pages: the page lies under a see-through status bar.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity's setup, so aq is already bound.
        StatusBarUtil.setBlackFont(this);
    }
}
