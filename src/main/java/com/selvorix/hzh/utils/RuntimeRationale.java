/*
 * Shows a rationale dialog before a runtime permission request goes on, listing the requested
 * permissions by readable name and letting the user resume or cancel the pending request.
 */
package com.selvorix.hzh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvorix.scc.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class RuntimeRationale implements Rationale<List<String>> {
    @Override
	public void showRationale(Context context,
			List<String> permissions,
			final RequestExecutor executor) {  
		// Turns raw permission strings into readable names, joined one per line into the message.
		List<String> permissionNames = Permission.transformText(context,
				permissions);  
		String message = context.getString(
				R.string.message_permission_rationale,
				TextUtils.join("\n", permissionNames));  
		// Not cancelable, so back or outside taps cannot dismiss it and the executor hears back
		// only through a button.
		new AlertDialog.Builder(context).setCancelable(false)
				.setTitle(R.string.title_dialog)
				.setMessage(message)
				.setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						// Continues the pending permission request.
						executor.execute();  
					}  
				}).setNegativeButton(cn.sharesdk.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						// Abandons the pending request.
						executor.cancel();  
					}  
				}).show();  
	}
}
