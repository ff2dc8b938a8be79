// Stand-in for android-gif-drawable's GifDrawable: shows the GIF resource as a still picture
// (the real library's native decoder can't load under Robolectric).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    /**
     * Ignored here. The real one limits how many times the GIF plays.
     */
    public void setLoopCount(int loopCount) {
    }
}
