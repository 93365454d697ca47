/*
 * Activity base that registers itself with InitMainApplication through BaseTitleBar in onCreate,
 * onResume and onDestroy, and forwards layout and title calls to a BaseTitleBar built on first
 * use. setContent must run before setBaseInfo, because the bar's views exist only after the frame
 * is inflated; setMenuIcon likewise does nothing before then.
 */
package z.com.systemutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 页面基类：框架标题栏 + 页面登记（也可作为 TabActivity 的子页面）
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	private BaseTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super, so the page is in the open-page list and marked current before
		// subclass setup.
		BaseTitleBar.created(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseTitleBar.resumed(this);
	}

	@Override
	protected void onDestroy() {
		BaseTitleBar.destroyed(this);
		super.onDestroy();
	}

	/** 设置页面布局（放在标题栏下面） */
	public void setContent(int layoutResId) {
		setContent(layoutResId, false);
	}

	/** @param isScroll true：内容可整体滚动（长页面） */
	public void setContent(int layoutResId, boolean isScroll) {
		bar().setContent(layoutResId, isScroll);
	}

	/**
	 * 标题栏
	 * @param title 标题（过长时滚动显示）
	 * @param showBack 是否显示返回键（点击关闭页面）
	 * @param rightText 右侧按钮 R.id.z_main_btn_top_menu 的文字
	 * @param rightListener 右侧按钮的点击
	 */
	public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightListener) {
		bar().setBaseInfo(title, showBack, rightText, rightListener);
	}

	/** 右侧按钮的图标 */
	public void setMenuIcon(int resId) {
		bar().setMenuIcon(resId);
	}

	/** 布局中 android:onClick="onClick" 的入口，子类重写 */
	@Override
	public void onClick(View v) {
	}

	private BaseTitleBar bar() {
		if (titleBar == null) {
			// One bar per activity; it keeps references to the views of the frame set by
			// setContent.
			titleBar = new BaseTitleBar(this);
		}
		return titleBar;
	}
}
