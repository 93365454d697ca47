/*
 * Builds the shared page frame, a title bar above a content area, for both activity bases, and
 * keeps InitMainApplication's open-page list and current page in step with the activity lifecycle.
 * setContent inflates the frame, puts the page layout in its content area (wrapped in a ScrollView
 * when asked), sets the frame as the content view and binds the title, back and menu views.
 * setBaseInfo and setMenuIcon only act after that.
 */
package z.com.systemutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;

/**
 * BaseActivity 与 BaseActivityFragmentBase 共用的标题栏和页面登记
 */
class BaseTitleBar {
	private final Activity activity;
	private TextView tvTitle;
	private TextView btnBack;
	private TextView btnMenu;

	BaseTitleBar(Activity activity) {
		this.activity = activity;
	}

	/** onCreate：登记页面，方便全局退出 */
	static void created(Activity a) {
		InitMainApplication.allACTIVITY.add(a);
		// Set on create as well as on resume, so the page counts as current before its first
		// onResume.
		InitMainApplication.RUNNINGContext = a;
	}

	/** onResume：保存当前运行界面 */
	static void resumed(Activity a) {
		InitMainApplication.RUNNINGContext = a;
	}

	/** onDestroy：移出页面集合 */
	static void destroyed(Activity a) {
		// Only removes the page from the list; RUNNINGContext can still point at this activity
		// until another page resumes.
		InitMainApplication.allACTIVITY.remove(a);
	}

	/**
	 * 框架底板（标题栏 + 内容区），页面布局放进内容区
	 * @param isScroll true：内容放在 ScrollView 中（长页面；布局本身是 ScrollView 时不再套）
	 */
	void setContent(int layoutResId, boolean isScroll) {
		// tvTitle is null only before the first setContent, so the no-title feature is requested
		// just once.
		if (tvTitle == null) {
			// 用框架的标题栏代替窗口自带的标题（必须在 setContentView 之前）
			try {
				activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
				// A failure, such as content already set by the subclass, is only logged, and the
				// frame is still applied.
				Log.w("requestWindowFeature: " + e);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated without a parent because it becomes the whole content view.
		View base = inflater.inflate(R.layout.z_base_activity, null);
		ViewGroup content = (ViewGroup) base.findViewById(R.id.z_main_content);
		// Inflating against content without attaching gives the page the content area's layout
		// params, while leaving it free to be wrapped first.
		View page = inflater.inflate(layoutResId, content, false);
		if (isScroll && !(page instanceof ScrollView)) {
			ScrollView sv = new ScrollView(activity);
			// fillViewport stretches a short page to the full viewport height.
			sv.setFillViewport(true);
			sv.addView(page);
			page = sv;
		}
		content.addView(page);
		activity.setContentView(base);

		// Looked up on every call, so a second setContent rebinds the bar to the new frame's
		// views.
		tvTitle = (TextView) base.findViewById(R.id.z_main_tv_title);
		btnBack = (TextView) base.findViewById(R.id.z_main_btn_back);
		btnMenu = (TextView) base.findViewById(R.id.z_main_btn_top_menu);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * 标题、返回键、右侧按钮（可反复调用）；setContent 之前调用无效
	 * @param rightText 右侧文字，为空且无监听时隐藏右侧按钮
	 */
	void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightListener) {
		if (tvTitle == null) {
			Log.w("setBaseInfo before setContent: " + title);
			return;
		}
		// isnotNull also treats "null" as empty, so a title of "null" shows blank.
		tvTitle.setText(HelpUtils.isnotNull(title) ? title : "");
		btnBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
		boolean hasText = HelpUtils.isnotNull(rightText);
		btnMenu.setText(hasText ? rightText : "");
		// A null listener clears any earlier one.
		btnMenu.setOnClickListener(rightListener);
		// Shown if there is text or a listener; an icon-only button therefore needs a listener
		// here, followed by setMenuIcon.
		btnMenu.setVisibility(hasText || rightListener != null ? View.VISIBLE : View.GONE);
	}

	/** 右侧按钮的图标（在文字左边） */
	void setMenuIcon(int resId) {
		// btnMenu is null before setContent, so an early call is ignored without a log.
		if (btnMenu == null) {
			return;
		}
		// The icon goes left of the text; passing 0 for the other three sides clears them.
		btnMenu.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		btnMenu.setVisibility(View.VISIBLE);
	}
}
