/*
 * Collects entries through add, in call order. Each call to showDropDown builds a fresh vertical
 * list of them and shows it in a PopupWindow under the given anchor. Tapping an entry closes the
 * popup and passes the MenuItem to the listener given to setOnItemSelectedListener.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Drop-down of icon + title entries under the search type button.
 */
public class PopupMenuForSearch {
    private Context context;
    /**
     * Keeps every added entry, duplicates included, for the lifetime of the menu.
     */
    private ArrayList<MenuItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private PopupWindow popupWindow;

    public PopupMenuForSearch(Context context) {
        this.context = context;
    }

    public void add(int id, String title, Drawable icon) {
        items.add(new MenuItem(id, title, icon));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showDropDown(View anchor) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        for (final MenuItem item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The icon sits left of the title at its intrinsic size, 8dp away; 12dp of left
            // padding and 16dp of right padding frame the row.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            tv.setCompoundDrawablePadding((int) (8 * density));
            tv.setPadding((int) (12 * density), 0, (int) (16 * density), 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.onItemSelected(item);
                }
            });
            // Each row is as wide as the popup and 40dp tall, so five entries at density 2 make a
            // 400px list.
            ll.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        }
        // Wrap-content size fits the widest entry; the last argument makes the popup focusable, so
        // it takes input while shown.
        popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touch lets a tap outside the list dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem menuItem);
    }
}
