/*
 * Shows a confirmation dialog whose positive button calls onOk.success with an empty string; the
 * negative button only closes it.
 */
package z.ui.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 确认对话框：确定 → onOk.success("")，取消什么也不做
 */
public class ShowDialog {
	public static void showDialog(Activity ctx, String title, String message, final CompleteFuncData onOk) {
		// For a null or finishing activity no dialog appears and onOk is never called.
		if (ctx == null || ctx.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// A null or empty title leaves the dialog without one.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onOk != null) {
							onOk.success("");
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
