/*
 * A plain Dialog whose whole look comes from the theme passed in.
 */
package z.ui.extend;

import android.app.Dialog;
import android.content.Context;

/**
 * 无背景的对话框，样式由主题给出
 */
public class NoBGDialog extends Dialog {
	public NoBGDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
