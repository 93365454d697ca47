/*
 * TextView whose single line keeps scrolling as a marquee, with endless repeats.
 */
package z.ui.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯 TextView（不需要获得焦点）
 */
public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView runs a marquee only while focused or selected, so always reporting focus keeps it
	 * scrolling.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
