// Stand-in for SmoothRefreshLayout's MaterialSmoothRefreshLayout: its header is a Material
// spinner circle that slides down over the content.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.smoothrefreshlayout.extra.header.MaterialHeader;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {
    private final MaterialHeader header;

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new MaterialHeader(context);
        setHeaderView(header, (int) (40 * getResources().getDisplayMetrics().density));
    }

    public void materialStyle() {
        setEnablePinContentView(true);
    }

    public MaterialHeader getDefaultHeader() {
        return header;
    }
}
