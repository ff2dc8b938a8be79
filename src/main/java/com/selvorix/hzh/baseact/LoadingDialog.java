/*
 * Dialog that shows the dialog_loading layout with its iv_loading image running
 * loading_dialog_anim; MAQuery creates it with the loading_dialog style while a request runs.
 */
package com.selvorix.hzh.baseact;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvorix.scc.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading);

		ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The animation starts in onCreate, so it runs from the first time the dialog is shown.
		iv_loading.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.loading_dialog_anim));

		// Touches outside don't close it; whether Back cancels depends on the cancelable setting,
		// which only the third constructor takes.
		setCanceledOnTouchOutside(false);
	}
}
