/*
 * Static phone helpers that work through shared state in InitMainApplication: the STATICMAP store,
 * the running context and the activity list. Page starts all go through hrefActivity or the
 * private startActivity, which adds the new-task flag when the context is not an Activity. The
 * picture helpers keep per-grid settings and an adapter in STATICMAP under keys ending in gridKey.
 * openOfselectMulpicsInit writes these entries, and doInitselectMulpicsInit removes the adapter
 * and picture-list entries again while the other per-grid keys stay.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.GridView;

import FennoLio.Phone.Common.VersionConfig;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.activity.commons.Z_LookPicsActivity;
import z.activity.commons.Z_PickPicsFragment;
import z.activity.commons.Z_gridview_pics_item_adapter;
import z.com.basic.ShowToast;
import z.com.help3utils.ZHandler;
import z.com.jsfun.JsMain;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

/**
 * 常用的手机操作：页面跳转、单位换算、退出、缓存、图片选择与查看
 */
public class PhoneUtils {
	/** InitApplication 设置的缺省logo、主题色、列表无数据时的布局 */
	public static int LOGO;
	public static int LOGO2;
	public static int COLOR;
	public static int NODATA_LAYOUT;

	/**
	 * 跳转页面
	 *
	 * @param from 当前上下文（不是Activity时新建任务栈）
	 * @param target 目标页面（只取其类）
	 * @param anim 动画（未使用）
	 */
	public static void hrefActivity(Context from, Activity target, int anim) {
		hrefActivity(from, target, (Bundle) null, anim);
	}

	public static void hrefActivity(Context from, Activity target, String key, String value, int anim) {
		Bundle extras = new Bundle();
		extras.putString(key, value);
		hrefActivity(from, target, extras, anim);
	}

	/**
	 * Only the class of target is used, so the instance serves only to name the page to open. A
	 * null from falls back to the application context, which then gets the new-task flag.
	 */
	public static void hrefActivity(Context from, Activity target, Bundle extras, int anim) {
		if (from == null) {
			from = InitMainApplication.getContext();
		}
		Intent intent = new Intent(from, target.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(from, intent);
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
		// at density 1.5 is 4.5, which becomes 5 rather than 4.
		return (int) (dp * density + 0.5f);
	}

	/** 打开系统网络设置 */
	public static void href2Setting() {
		// Uses the foreground page when one is set, so the settings screen opens from it.
		startActivity(runningContext(), new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** 关闭所有页面并结束进程 */
	public static void closeApp() {
		List<Activity> all = InitMainApplication.allACTIVITY;
		if (HelpUtils.isnotNull(all)) {
			// Each tracked page is finished before the list is emptied. The process below is
			// killed whether or not the list passed the isnotNull check.
			for (int i = 0; i < all.size(); i++) {
				all.get(i).finish();
			}
			all.clear();
		}
		Process.killProcess(Process.myPid());
	}

	/**
	 * 应用的缺省设置
	 *
	 * @param logo 缺省logo
	 * @param logo2 第二个logo
	 * @param color 主题色
	 * @param noDataLayout 列表无数据时的布局
	 */
	public static void InitApplication(int logo, int logo2, int color, int noDataLayout) {
		LOGO = logo;
		LOGO2 = logo2;
		COLOR = color;
		NODATA_LAYOUT = noDataLayout;
	}

	/** 清零页面的消息计数 @param key HelpUtils.getSfromI 取得的页面KEY */
	public static void clearSocketcount(String key) {
		// Writes Integer 0 under "SOCKET_COUNT_" plus the key; for example key "home" resets entry
		// SOCKET_COUNT_home.
		InitMainApplication.STATICMAP.put("SOCKET_COUNT_" + key, 0);
	}

	/**
	 * 系统升级：监控服务器登录时公布的版本（MainActivity.loginHandle 存为 "VERSION_CONFIG"）比本应用的
	 * versionName 新时，对话框显示版本和更新备注，确定后打开下载地址；否则（或尚未公布）提示已是最新版本
	 */
	public static void checkUpdate(int type) {
		final Context ctx = runningContext();
		final Object announced = InitMainApplication.getTmpMap("VERSION_CONFIG");
		String current;
		try {
			current = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// With an unknown current version, isNewer reads every part as 0, so any announced
			// version with a nonzero part counts as newer.
			current = "";
		}
		// A missing announcement, or a value of another type, falls through to the up-to-date
		// toast, the same as an equal or older version.
		if (announced instanceof VersionConfig && isNewer(((VersionConfig) announced).getVersion(), current)) {
			final VersionConfig version = (VersionConfig) announced;
			ShowDialog.showDialog((Activity) ctx, "发现新版本", "最新版本：" + version.getVersion() + "\n" + version.getRemark(),
					new CompleteFuncData() {
						@Override
						public void success(String info) {
							// startActivity adds the new-task flag here when ctx is the
							// application context rather than a page.
							startActivity(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownLoadUrl())));
						}
					});
		} else {
			ShowToast.showText("当前已是最新版本");
		}
	}

	/** 点分版本号逐段按数字比较："1.0.10" 比 "1.0.9" 新，缺的段按 0 */
	private static boolean isNewer(String version, String than) {
		// Parts are compared left to right and the first difference decides. "1.0.10" against
		// "1.0.9" gives 1-1, 0-0, then 10-9=1, so it is newer. "2.0" against "2.0.0" never differs
		// and returns false.
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = versionPart(a, i) - versionPart(b, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int versionPart(String[] parts, int i) {
		// Non-digits are stripped before parsing, so "2b" reads as 2 and "beta" as 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** 清除缓存：应用缓存目录和图片缓存 */
	public static void clearCaches(int type) {
		final Context ctx = InitMainApplication.getContext();
		// Glide requires clearMemory on the main thread and clearDiskCache off it, so memory
		// caches are cleared here and disk caches on the worker thread below.
		Glide.get(ctx).clearMemory();
		// ImageLoader's caches are touched only when it has been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(ctx).clearDiskCache();
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().clearDiskCache();
				}
				deleteChildren(ctx.getCacheDir());
				deleteChildren(ctx.getExternalCacheDir());
				// The worker thread posts the toast to the main looper once all deletions have
				// finished.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showText("缓存已清除");
					}
				});
			}
		}).start();
	}

	/** 保存数据，给下一个 JsMain.loadPage 的页面读取 */
	public static void putDataToHtml(String key, String value) {
		JsMain.putData(key, value);
	}

	/**
	 * 轮播图
	 *
	 * @param view 轮播控件
	 * @param urls 图片地址
	 * @param autoPlay 自动播放（未使用）
	 * @param showDots 显示圆点
	 * @param dotOn 当前页圆点图片 dotOff 其他页圆点图片（不是drawable时用默认圆点）
	 * @param dotWidth 圆点宽 dotHeight 高 dotBottom 距底部 dotGap 间距（dp）
	 * @param onClick 点击图片
	 * @param key 唯一值（未使用）
	 */
	public static void setImagesPageView2(PicsandcirclePageView view, String[] urls, boolean autoPlay, boolean showDots,
			int dotOn, int dotOff, int dotWidth, int dotHeight, int dotBottom, int dotGap,
			ViewpageLookfunClickinterface onClick, int key) {
		// 说明文字只用一次
		Object alt = InitMainApplication.STATICMAP.remove("Z_VIEWPAGELOOK_PICS_OF_ALT");
		// Captions are used only when there is exactly one per URL, so caption i always belongs to
		// image i; any other array shows no captions.
		String[] alts = alt instanceof String[] && ((String[]) alt).length == urls.length ? (String[]) alt : null;
		view.setImages(urls, alts, showDots, dotOn, dotOff, dotWidth, dotHeight, dotBottom, dotGap, onClick);
	}

	/** 清除图片选择的数据 */
	public static void doInitselectMulpicsInit(int gridKey) {
		InitMainApplication.STATICMAP.remove("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + gridKey);
		InitMainApplication.STATICMAP.remove("Z_Z_Z_LOOKS_PICS_ALL" + gridKey);
		// The count key has no gridKey suffix, so clearing one grid resets it for every grid.
		InitMainApplication.STATICMAP.remove("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY");
	}

	/**
	 * 图片选择：在 GridView 中显示已选图片，最后一项为添加图片
	 *
	 * @param type 类型（10 我要发布界面，点击才有效）
	 * @param act 所在页面
	 * @param grid 所在GridView
	 * @param gridKey KEY值
	 * @param widthDp 每张图片的宽高（dp）
	 * @param canLook 能否查看
	 * @param canDelete 能否删除
	 * @param initial 初始图片路径，可为null
	 * @param maxCount 最多张数
	 * @param onChange 图片变化后返回全部本地路径，以","分隔
	 */
	public static void openOfselectMulpicsInit(int type, Activity act, GridView grid, int gridKey, int widthDp,
			boolean canLook, boolean canDelete, List<String> initial, int maxCount, CompleteFuncData onChange) {
		InitMainApplication.STATICMAP.put("GRID_VIEW_WIDTH_IS" + gridKey, widthDp);
		// This key has no gridKey suffix, so the most recent call's maxCount is the value stored
		// for all grids.
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", maxCount);
		InitMainApplication.STATICMAP.put("GRID_VIEW_ACTIVITY" + gridKey, act);
		InitMainApplication.STATICMAP.put("GRID_VIEW_SETTINGIS" + gridKey, grid);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_LOOK" + gridKey, canLook);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_DELETE" + gridKey, canDelete);
		InitMainApplication.STATICMAP.put("GRID_VIEW_COMPLETEFUN" + gridKey, onChange);
		// 只有最后的添加项
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> add = new HashMap<String, Object>();
		add.put("ItemImage", "");
		items.add(add);
		InitMainApplication.STATICMAP.put("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + gridKey,
				new Z_gridview_pics_item_adapter(type, act, items, gridKey, grid));
		InitMainApplication.STATICMAP.put("Z_Z_Z_LOOKS_PICS_ALL" + gridKey, new ArrayList<HashMap<String, Object>>());
		// Runs after the STATICMAP entries above are stored; addPics receives only gridKey and the
		// paths, not the adapter or the list.
		Z_PickPicsFragment.addPics(gridKey, initial);
	}

	/** 打开系统相册选择图片，选中的加入 gridKey 的 GridView */
	public static void openOfselectMulpicsfunc(int type, Activity act, GridView grid, int gridKey) {
		Z_PickPicsFragment.pick(act, gridKey);
	}

	/**
	 * 全屏查看图片
	 *
	 * @param act 当前页面
	 * @param pics 图片（ItemImage 为地址）
	 * @param onDelete 删除后的通知，可为null
	 * @param canDelete 能否删除
	 * @param position 从第几张开始
	 */
	public static void openOfLookMulpics(Activity act, List<HashMap<String, Object>> pics, ZHandler onDelete,
			boolean canDelete, boolean b2, boolean b3, int i, int position) {
		Z_LookPicsActivity.show(act, pics, onDelete, canDelete, position);
	}

	/** 前台页面，没有时用应用的Context */
	private static Context runningContext() {
		return InitMainApplication.RUNNINGContext != null ? InitMainApplication.RUNNINGContext
				: InitMainApplication.getContext();
	}

	private static void startActivity(Context from, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context.
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	/** 删除目录中的全部内容（保留目录） */
	private static void deleteChildren(File dir) {
		// getExternalCacheDir can be null when external storage is unavailable, and listFiles
		// returns null for unreadable paths; both end here with nothing deleted.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory. The starting directory itself is never deleted.
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
