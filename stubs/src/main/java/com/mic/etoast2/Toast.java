// Stand-in for etoast2's Toast: a toast whose duration is given in milliseconds.
package com.mic.etoast2;

import android.content.Context;

public class Toast {
    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Rounds the millisecond duration down to the platform's short or long length.
        return new Toast(android.widget.Toast.makeText(context, text,
                duration < 2500 ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    public void show() {
        toast.show();
    }
}
