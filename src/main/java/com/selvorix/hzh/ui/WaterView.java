/*
 * Lays out one round, colored TextView per MWater at fixed fractional slots inside the frame. It
 * reports a collection when a ball is tapped or when collectAll runs. setWaters replaces all
 * balls, onLayout places each ball by its slot, and collect removes a ball and then calls the
 * WaterListener.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvorix.hzh.entities.Water;
import com.selvorix.scc.R;

import java.util.List;

/**
 * The energy balls of the home page: one per MWater showing its value; a tap collects it.
 */
public class WaterView extends FrameLayout {
    // where the balls sit, as fractions of the free width and height
    private static final float[] SLOT_X = {0.1f, 0.5f, 0.9f, 0.25f, 0.75f, 0.05f, 0.95f, 0.4f, 0.6f, 0.5f};
    /**
     * Vertical fractions, paired by index with SLOT_X; both arrays hold ten entries.
     */
    private static final float[] SLOT_Y = {0.2f, 0.05f, 0.2f, 0.55f, 0.55f, 0.85f, 0.85f, 0.9f, 0.9f, 0.4f};
    private WaterListener listener;

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaterListener(WaterListener listener) {
        this.listener = listener;
    }

    public void setWaters(List<Water.MWater> waters) {
        removeAllViews();
        // Each ball is 56dp square, for example 168px at density 3.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < waters.size(); i++) {
            // Slots wrap after ten, so the eleventh water (index 10) reuses slot 0 and is drawn
            // over the first.
            final Ball ball = new Ball(getContext(), waters.get(i), i % SLOT_X.length);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(ContextCompat.getColor(getContext(), R.color.app_color));
            ball.setBackgroundDrawable(bg);
            ball.setGravity(Gravity.CENTER);
            ball.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ball.setText(ball.water.getProduceValue());
            ball.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(ball);
                }
            });
            addView(ball, new LayoutParams(size, size));
        }
    }

    /** collects every ball */
    public void collectAll() {
        // Walks from the last child down, because each collect removes a child and would shift the
        // indexes of a forward loop.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            collect((Ball) getChildAt(i));
        }
    }

    private void collect(Ball ball) {
        // The ball leaves the view before the listener hears of it, and onCollectStart is called
        // before onCollected.
        removeView(ball);
        listener.onCollectStart();
        listener.onCollected(ball.water.getProduceValue(), ball.water.getCid());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            Ball ball = (Ball) getChildAt(i);
            // The fractions scale the space left after the ball's own size, which keeps the ball
            // inside the frame. With a 1000px width and 168px balls, slot 1 gets x = 0.5 × 832 =
            // 416.
            int x = (int) (SLOT_X[ball.slot] * (right - left - ball.getMeasuredWidth()));
            int y = (int) (SLOT_Y[ball.slot] * (bottom - top - ball.getMeasuredHeight()));
            ball.layout(x, y, x + ball.getMeasuredWidth(), y + ball.getMeasuredHeight());
        }
    }

    private static class Ball extends TextView {
        private Water.MWater water;
        private int slot;

        Ball(Context context, Water.MWater water, int slot) {
            super(context);
            this.water = water;
            this.slot = slot;
        }
    }

    public interface WaterListener {
        void onCollected(String produceValue, String cid);

        void onCollectStart();
    }
}
