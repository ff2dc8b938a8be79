/*
 * Callback that receives the BaseFragment whose title-bar left button was clicked.
 */
package com.selvorix.hzh.baseact;

public interface OnTitleLeftButtonClickListener {
    void onTitleLeftButtonClick(BaseFragment whoWasClicked);
}
