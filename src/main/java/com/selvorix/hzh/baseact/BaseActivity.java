/*
 * Gives every screen aq, a loading dialog shown and hidden on demand, and a call that closes the
 * soft keyboard.
 */
package com.selvorix.hzh.baseact;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.selvorix.scc.R;

/**
 * Base of the screens: BaseFragmentActivity with its AQuery as aq and a loading dialog.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    protected AQuery aq;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // aq is copied after super.onCreate and is null before it, so subclasses may use it only
        // after calling super.onCreate.
        aq = aQuery;
    }

    public void showLoading() {
        // The dialog is made on the first call and reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never made or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideSoftInput() {
        // The keyboard is closed through the focused view's window token; with nothing focused,
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
