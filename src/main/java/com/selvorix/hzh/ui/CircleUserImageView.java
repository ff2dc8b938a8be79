package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvorix.scc.R;

/**
 * Round avatar loaded through Glide; photo_default while it has no picture.
 */
public class CircleUserImageView extends ImageView {
    private Path path = new Path();

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // A src given in XML is kept; only an empty view gets the default picture.
        if (getDrawable() == null) {
            setImageResource(R.mipmap.photo_default);
        }
    }

    /** the signed-in user's own avatar: always fetched anew, as it changes under the same URL */
    public void setImageUrl3(String url) {
        Glide.with(getContext()).load(url).placeholder(R.mipmap.photo_default).error(R.mipmap.photo_default)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(this);
    }

    /** an avatar in a list row: cached */
    public void setImageUrl4(String url) {
        Glide.with(getContext()).load(url).placeholder(R.mipmap.photo_default).error(R.mipmap.photo_default)
                .dontAnimate().into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        // The circle fits the shorter side and is centered. For example, 100×80 gives radius 40 at
        // (50, 40).
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn on this canvas afterward.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
