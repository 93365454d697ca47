/*
 * Puts a drawable from a resource id on one chosen side of a TextView, sized to its intrinsic
 * bounds.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 图片工具
 */
public class BitmapHelper {
	public static final int LEFT = 100;
	public static final int RIGHT = 101;
	public static final int TOP = 102;
	public static final int BOTTOM = 103;

	/**
	 * 给 TextView（CheckBox 等）加一张图
	 * @param drawableRes 图片资源
	 * @param where 位置：LEFT 左，RIGHT 右，TOP 上，BOTTOM 下
	 */
	public static void setViewDrawable(Context ctx, int drawableRes, TextView view, int where) {
		Drawable d;
		try {
			d = ctx.getResources().getDrawable(drawableRes);
		} catch (Exception e) {
			// 传入的不是图片资源
			Log.e("setViewDrawable: " + e);
			return;
		}
		// setCompoundDrawables needs bounds to draw, so they are set to the drawable's own size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Only the chosen side gets the drawable, and the other three are cleared; an unknown
		// where value clears all four.
		view.setCompoundDrawables(where == LEFT ? d : null, where == TOP ? d : null,
				where == RIGHT ? d : null, where == BOTTOM ? d : null);
	}
}
