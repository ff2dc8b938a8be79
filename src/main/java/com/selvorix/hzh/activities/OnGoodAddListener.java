package com.selvorix.hzh.activities;

import android.view.View;

import com.selvorix.hzh.entities.Good;

/**
 * Told when a goods row's cart button is tapped, with the good and the tapped view.
 */
public interface OnGoodAddListener {
    /**
     * Called once per tap; g is that row's good and anim is the view that was tapped.
     */
    void onGoodAdd(Good g, View anim);
}
