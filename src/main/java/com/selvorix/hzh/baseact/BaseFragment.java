/*
 * Base for the tab fragments: onCreateView inflates the subclass's layout, wraps it in an AQuery,
 * then calls initViews, so aq is ready inside initViews. goTo and goToForResult start an activity
 * by its class with a fade in and fade out.
 */
package com.selvorix.hzh.baseact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

/**
 * Base of the main screen's tabs: inflates getLayoutId(), binds aq to it and hands it to
 * initViews.
 */
public abstract class BaseFragment extends Fragment {

    protected AQuery aq;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager attaches the view; the container only
        // supplies layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        aq = new AQuery(getActivity(), view);
        initViews(view);
        return view;
    }

    public void goTo(Class<? extends Activity> cls) {
        // Starts the activity with an empty intent.
        goTo(cls, new Intent());
    }

    public void goTo(Class<? extends Activity> cls, Intent intent) {
        // setClass sets only the target and keeps the caller's extras.
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void goToForResult(Class<? extends Activity> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    public void goToForResult(Class<? extends Activity> cls, Intent intent, int requestCode) {
        intent.setClass(getActivity(), cls);
        // The fragment's own startActivityForResult, so the result returns to this fragment's
        // onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
