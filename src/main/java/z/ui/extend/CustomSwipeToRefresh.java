/*
 * SwipeRefreshLayout that lets a pull start only when the first WebView among its descendants is
 * scrolled to the top. It checks that page's scrollY and uses the default test when no WebView is
 * found.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 下拉刷新：子布局里有 WebView 时，网页滚到顶部才允许下拉
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		WebView web = findWebView(this);
		if (web != null) {
			return web.getScrollY() > 0;
		}
		return super.canChildScrollUp();
	}

	/**
	 * Depth-first search in child order; the first WebView found is the one checked.
	 */
	private static WebView findWebView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof WebView) {
				return (WebView) child;
			}
			if (child instanceof ViewGroup) {
				WebView web = findWebView((ViewGroup) child);
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}
}
