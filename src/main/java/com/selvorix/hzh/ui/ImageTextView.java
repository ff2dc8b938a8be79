/*
 * A FrameLayout holding a centered icon and a centered 15sp black label, both hidden at first, so
 * the view shows nothing until a setter runs.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvorix.scc.R;

/**
 * Title-bar button showing either an icon or a word.
 */
public class ImageTextView extends FrameLayout {
    private ImageView iv;
    private TextView tv;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iv = new ImageView(context);
        iv.setVisibility(View.GONE);
        addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Gone rather than invisible, so a hidden child takes no space in the frame.
        tv.setVisibility(View.GONE);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageResource(int resId) {
        iv.setImageResource(resId);
        // Showing the icon hides the label, so at most one of the two is visible at a time;
        // setText does the reverse.
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
    }

    public void setText(String text) {
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
    }
}
