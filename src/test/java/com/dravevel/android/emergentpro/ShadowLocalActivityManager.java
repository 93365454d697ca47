package com.dravevel.android.emergentpro;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: it starts no child activity of an ActivityGroup, and
 * its TabActivity, ActivityGroup, TabHost and TabSpec shadows keep tabs of their own. With the
 * empty shadows below Android's own classes run, and this starts each tab's activity once, resumes it and hands its
 * window to the TabHost; the activity stays running while other tabs show.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	/**
	 * One activity per tab id, kept for as long as this manager lives.
	 */
	private final Map<String, Activity> activities = new HashMap<>();
	private String current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A tab shown again gets its running activity, not a new one.
		Activity activity = activities.get(id);
		if (activity == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
				// Taken through to resumed, with no saved state, before its window goes to the
				// TabHost.
				activity = controller.create().start().postCreate(null).resume().get();
			} catch (ClassNotFoundException e) {
				// The intent must name an activity class that exists.
				throw new IllegalArgumentException(e);
			}
			activities.put(id, activity);
		}
		// The last tab started is the current one.
		current = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Null for an id never started.
		return activities.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// Null until a tab has been started.
		return activities.get(current);
	}

	/** Android's own TabHost, instead of Robolectric's shadow of it. */
	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	/** Android's own TabSpec, instead of Robolectric's shadow of it. */
	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Android's own ActivityGroup, instead of Robolectric's shadow of it. */
	@Implements(android.app.ActivityGroup.class)
	public static class RealActivityGroup extends org.robolectric.shadows.ShadowActivity {
	}

	/** Android's own TabActivity, instead of Robolectric's shadow of it. */
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}
}
