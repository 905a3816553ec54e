/*
 * Builds an alert dialog whose cancel button only closes it and whose OK button passes the pressed
 * button's view to the caller's listener. The dialog comes back created but not shown, so the
 * caller must show it.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

	/**
	 * 提示框：确定执行监听，取消关闭
	 */
	public static Dialog mch_alert_msg(Context context, String title, String msg, Context appContext,
			String ok, String cancel, final View.OnClickListener onOk) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton(cancel, null).create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// When onOk is null, pressing OK does nothing beyond the dialog's own dismissal.
				if (onOk != null) {
					// The OK button itself is passed as the View.
					onOk.onClick(dialog.getButton(which));
				}
			}
		});
		return dialog;
	}
}
