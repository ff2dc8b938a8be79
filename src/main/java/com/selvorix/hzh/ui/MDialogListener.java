/*
 * Callbacks that ConfirmDialog calls after closing, one per button.
 */
package com.selvorix.hzh.ui;

public interface MDialogListener {
    void onYes();

    void onNO();
}
