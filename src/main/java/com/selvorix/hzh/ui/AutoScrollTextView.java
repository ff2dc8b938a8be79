/*
 * Once init runs, the view draws its text itself at a moving x instead of using TextView's
 * drawing. A ticker runs every 30 ms, adds 2 px to step and redraws. onDraw places the text at
 * paddingLeft + viewWidth - step. Example: with width 300 and text width 200, the first pass
 * starts at the left edge and resets after 101 ticks. Each later pass enters from the right and
 * lasts 251 ticks, about 7.5 s.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line news text that runs from right to left, over and over.
 */
public class AutoScrollTextView extends TextView {
    private String text = "";
    private float textLength, viewWidth, step;
    private boolean scrolling;
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            step += 2;
            if (step > viewWidth + textLength) {
                step = 0;
            }
            invalidate();
            postDelayed(this, 30);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** starts scrolling the current text; the window gives the width until the view is laid out */
    public void init(WindowManager windowManager) {
        // The text is copied once, so a later setText shows only after init is called again.
        text = getText().toString();
        textLength = getPaint().measureText(text);
        viewWidth = getWidth() > 0 ? getWidth() : windowManager.getDefaultDisplay().getWidth();
        step = viewWidth;
        scrolling = true;
        // Removing the ticker before posting keeps a repeated init from running two tickers at
        // double speed.
        removeCallbacks(ticker);
        postDelayed(ticker, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        // super.onDraw is skipped, so the paint's color is set here.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(text, getPaddingLeft() + viewWidth - step, getBaseline(), getPaint());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker; scrolling stays true, so the text stays frozen until init is called
        // again.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
