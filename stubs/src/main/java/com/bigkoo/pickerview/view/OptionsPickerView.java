// Stand-in for Android-PickerView's OptionsPickerView: a bottom dialog of three linked wheels (the
// second lists the first's children, the third the second's) whose confirm reports the positions.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        // Always a Dialog held to the bottom of the screen, whereas the library by default lays
        // the picker over the activity's own view instead of opening a dialog.
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(bar, "取消", builder.cancelColor, builder.subCalSize, 0);
        text(bar, builder.titleText, Color.BLACK, builder.titleSize, 1).setGravity(Gravity.CENTER);
        final TextView submit = text(bar, "确定", builder.submitColor, builder.subCalSize, 0);
        root.addView(bar);
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(builder.context);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Content text size takes effect only on Android 10 and later, where
            // NumberPicker.setTextSize exists; on older versions the wheels keep the platform
            // size, unlike the library, which sizes its wheels on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheels[i].setTextSize(builder.contentTextSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
            }
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheels[1], at(options2, newVal));
                fill(wheels[2], at(at(options3, newVal), 0));
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheels[2], at(at(options3, wheels[0].getValue()), newVal));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), submit);
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(LinearLayout bar, String s, int color, int size, int weight) {
        TextView t = new TextView(bar.getContext());
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(size);
        int pad = (int) (12 * bar.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        bar.addView(t, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    private static <E> E at(List<E> list, int i) {
        return list != null && i < list.size() ? list.get(i) : null;
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        fill(wheels[0], options1);
        fill(wheels[1], at(options2, 0));
        fill(wheels[2], at(at(options3, 0), 0));
    }

    public void show() {
        dialog.show();
    }
}
