/*
 * Shows a bottom-anchored, full-width dialog built in onCreate from the IChooser's option list:
 * one 50dp row per PayWay, with its remark as text and a 1px divider above it. Tapping a row
 * closes the dialog and reports that row's index and PayWay through onChoosed. The cancel button
 * only closes the dialog and reports nothing.
 */
package com.selvorix.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvorix.hzh.entities.PayWay;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Bottom dialog listing the pay ways; a tap on one hands it to the chooser.
 */
public class NiceChooser2 extends Dialog {
    private IChooser chooser;

    public NiceChooser2(Context context, IChooser chooser) {
        super(context);
        this.chooser = chooser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nicechooser);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity with match-parent width makes the dialog span the screen width at its
        // foot; its height follows the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = (LinearLayout) findViewById(R.id.dialog_nicechooser_list);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Read once per onCreate; an empty list leaves only the cancel button.
        ArrayList<PayWay> list = chooser.getOptionList();
        for (int i = 0; i < list.size(); i++) {
            // Final copies let each row's listener capture its own index and PayWay.
            final int position = i;
            final PayWay payWay = list.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(payWay.getRemark());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    chooser.onChoosed(position, payWay);
                }
            });
            // The divider is added before its row, so every row, the first included, has a 1px
            // line above it. At density 3 the 50dp row is 150px tall.
            View line = new View(getContext());
            line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg));
            ll.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            ll.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        findViewById(R.id.dialog_nicechooser_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface IChooser {
        void onChoosed(int position, PayWay data);

        ArrayList<PayWay> getOptionList();
    }
}
