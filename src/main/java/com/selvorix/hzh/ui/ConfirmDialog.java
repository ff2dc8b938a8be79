/*
 * Shows a title-less dialog with a message and two buttons, taking the text and an MDialogListener
 * in its constructor and building the view in onCreate. Each button first closes the dialog and
 * then calls one listener method: the yes button calls onYes and the no button calls onNO.
 */
package com.selvorix.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvorix.scc.R;

/**
 * A question with 取消 / 确定 buttons.
 */
public class ConfirmDialog extends Dialog {
    private String msg;
    private MDialogListener listener;

    public ConfirmDialog(Context context, String msg, MDialogListener listener) {
        super(context);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.dialog_confirm_msg)).setText(msg);
        findViewById(R.id.dialog_confirm_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onYes();
            }
        });
        findViewById(R.id.dialog_confirm_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onNO();
            }
        });
    }
}
