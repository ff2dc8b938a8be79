// Stand-in for SmoothRefreshLayout's MaterialHeader: a white circle with a turning arc that takes
// each of its colours in turn.
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class MaterialHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFF2196F3};

    public MaterialHeader(Context context) {
        super(context);
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        long turn = SystemClock.uptimeMillis() / 3;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 6);
        paint.setColor(colors[(int) (turn / 360 % colors.length)]);
        oval.set(cx - r * 0.6f, cy - r * 0.6f, cx + r * 0.6f, cy + r * 0.6f);
        // A fixed 270-degree arc that only turns, where the library's spinner grows and shrinks
        // its arc as it spins.
        canvas.drawArc(oval, turn % 360, 270, false, paint);
        postInvalidateDelayed(16);
    }
}
