/*
 * Callback that receives the BaseFragment whose title-bar right button was clicked.
 */
package com.selvorix.hzh.baseact;

public interface OnTitleRightButtonClickListener {
    void onTitleRightButtonClick(BaseFragment whoWasClicked);
}
