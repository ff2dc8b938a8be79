package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView around static lists: it stays where it is when a list inside takes focus on load.
 */
public class StaticScrollView extends ScrollView {

    public StaticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta means focusing or requesting a child rectangle never scrolls this view.
        return 0;
    }
}
