/*
 * Builds a horizontal row of two 14sp TextViews in code: a gray label sized to its text and a
 * black value that takes the remaining width. setText fills both at once.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvorix.scc.R;

/**
 * One "label: value" line of a detail page.
 */
public class HorizontalDetailTextView extends LinearLayout {
    private TextView tvLabel, tvValue;

    public HorizontalDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tvLabel = new TextView(context);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvValue = new TextView(context);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Zero width with weight 1 gives the value whatever width the label leaves, so a long
        // value wraps inside the row instead of widening it.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // An 8dp gap converted to pixels and truncated, so at density 2.75 it is 22.
        lp.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(tvValue, lp);
    }

    public void setText(String label, String value) {
        tvLabel.setText(label);
        tvValue.setText(value);
    }
}
