/*
 * Contract a fragment implements to supply its host with a title, texts and background resources
 * for a left button and two right buttons, and the Runnables to bind to those buttons, plus a
 * refreshUI hook that takes an Intent.
 */
package com.selvorix.hzh.baseact;

import android.content.Intent;

public interface BaseFragmentListener {


    int setParentLeftButtonBackgroundRes();

    String setParentLeftButtonText();

    String setParentRightButtonText();

    int setParentRightButtonBackgroundRes();


    String setParentRightButtonText2();

    int setParentRightButtonBackgroundRes2();


    String setParentTitle();


    void refreshUI(Intent intent);

    Runnable bindParentLeftRunnable();

    Runnable bindParentRightRunnable();

    Runnable bindParentRightRunnable2();
}
