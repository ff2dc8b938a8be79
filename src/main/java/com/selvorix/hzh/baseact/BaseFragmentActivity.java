/*
 * Base FragmentActivity that creates a shared AQuery helper and the Global application object in
 * onCreate, paints the status bar white with dark icons, and gives subclasses helpers to start
 * activities with a fade transition, show or hide the soft keyboard and post toasts from any
 * thread. Subclasses must call super.onCreate before using getAq or getGlobal, since both fields
 * stay null until then.
 */
package com.selvorix.hzh.baseact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.mic.etoast2.Toast;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected AQuery aQuery;
    protected Global global;

    /**
     * Closing through finish, including from subclasses, fades out instead of using the default
     * window animation.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public AQuery getAq() {
        return aQuery;
    }

    public Global getGlobal() {
        return global;
    }

    /**
     * Each goTo and goToForResult variant applies the same fade-in/fade-out pair right after
     * starting, so it covers that transition.
     */
    public void goTo(Class<? extends Activity> cls) {
        Intent i = new Intent();
        i.setClass(this, cls);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * The target reads the int from the extra keyed "what"; no other extras are set.
     */
    public void goTo(Class<? extends Activity> cls, int what) {
        Intent i = new Intent();
        i.putExtra("what", what);
        i.setClass(this, cls);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * The caller's Intent is reused with its component overwritten to cls, so extras placed on it
     * beforehand are kept.
     */
    public void goTo(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * The result comes back through onActivityResult with the given requestCode.
     */
    public void goToForResult(Class<? extends Activity> cls, int requestCode) {
        Intent i = new Intent();
        i.setClass(this, cls);
        startActivityForResult(i, requestCode);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public void goToForResult(Class<? extends Activity> cls, Intent intent,
                              int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Hides the keyboard through et's window token, so et must be attached to a window; flag 0
     * sets no special hide conditions.
     */
    public void hideInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public void log(String msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so every subclass shares one AQuery bound to this activity.
        aQuery = new AQuery(this);
        // The cast requires the app's Application class to be Global; otherwise onCreate throws
        // ClassCastException.
        global = (Global) getApplicationContext();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 80);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // The light-status-bar flag, available from API 23, draws dark icons so they stay visible
        // on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
     */
    public void showInput(EditText et) {
        ((InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    public void showSoftInput() {
        // The 10 ms delay lets the window take focus first; each call's Timer thread ends after
        // its one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) BaseFragmentActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 10);
    }

    /**
     * Posting through runOnUiThread lets network callbacks and other background threads call this
     * directly.
     */
    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, resId, 2000).show();

            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, msg, 2000).show();

            }
        });
    }


    /**
     * Shows the keyboard when it is hidden and hides it when it is shown; et only supplies the
     * context for the service lookup.
     */
    public void toggleInput(EditText et) {
        ((InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

}
