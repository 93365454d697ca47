/*
 * TextView that carries an int index, 0 until setIndex is called; the index does not change what
 * is drawn.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带一个序号的 TextView
 */
public class IndexTextView extends TextView {
	private int index;

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
