/*
 * Base activity that adds one option to the title bar setup: forcing the right-hand menu button to
 * show.
 */
package cn.dravevel.ylh.frame;

import android.view.View;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;

/**
 * 带提示的页面基类（如 Tab 中的“个人中心”）
 */
public class TipBaseActivity extends BaseActivity {
	/**
	 * 标题栏
	 * @param showMenu true：右侧按钮即使没有文字也显示（如只有图标）
	 */
	public void setBaseInfo(String title, boolean showBack, String rightText, boolean showMenu,
			View.OnClickListener rightListener) {
		// The base title bar is built first, so the visibility set below is the last one applied
		// to the menu button.
		setBaseInfo(title, showBack, rightText, rightListener);
		View menu = findViewById(R.id.z_main_btn_top_menu);
		// The null check lets layouts without the menu button call this method too.
		if (showMenu && menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
	}
}
