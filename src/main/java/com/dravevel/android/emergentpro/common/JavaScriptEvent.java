package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dravevel.android.emergentpro.scenery.SceneryListActivity;

import java.util.ArrayList;
import java.util.List;

import z.com.basic.Log;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class JavaScriptEvent {

	/**
	 * JS跳转到景区列表页
	 */
	@JavascriptInterface
	public static void href2Hotel() {
		// A new activity instance is passed to the helper, which takes it together with the
		// running context.
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext,
				new SceneryListActivity(), 0);
	}

	/**
	 * 关闭其它页面
	 */
	public static void clearactivityAllbesidescontents(String activityname) {
		List<Activity> list = InitMainApplication.allACTIVITY;
		int actlenght = list.size();// 总长度
		List<Activity> occupyList = new ArrayList<Activity>();// 需要恢复的activity对象
		Log.w("总打开页面数：" + actlenght);
		// Every non-null activity whose class name differs from activityname is finished; those
		// named stay, and when activityname is empty the first one is kept.
		for (int i = 0, len = list.size(); i < len; i++) {
			if (list.get(i) != null) {
				Activity activity = list.get(i);
				String name = activity.getClass().getName();
				System.out.println("当前类名：" + name);
				if (!activityname.equals(name)) {
					if (activityname.equals("") && i == 0) {
						occupyList.add(activity);
						continue;
					}
					activity.finish();
					activity.overridePendingTransition(0, 0);
				} else {
					occupyList.add(activity);
				}

			} else {
				System.out.println("空的：" + list.get(i));
			}
		}
		// The registry is replaced by occupyList, which holds only the activities kept open.
		InitMainApplication.allACTIVITY = occupyList;
	}

}
