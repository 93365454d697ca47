package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What a screen shows and where a tap leads, for the tests of the screens. */
public final class Screens {
	/** Lays the screen out on a 720×1280 display and returns the texts it shows. */
	public static String shown(Activity screen) {
		View root = screen.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
		}
		root.getViewTreeObserver().dispatchOnPreDraw();
		return AppStart.texts(root);
	}

	/** The row of a list (shown first) that shows the text. */
	public static View row(Activity screen, String text) {
		shown(screen);
		View row = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text + " is not shown", row);
		while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the image came in from the stand-in (on Glide's threads, after a layout). */
	public static boolean loaded(ImageView image) {
		Drawable shows = image.getDrawable();
		return shows instanceof GlideBitmapDrawable
				|| shows instanceof TransitionDrawable && ((TransitionDrawable) shows).getDrawable(1) instanceof GlideBitmapDrawable;
	}

	/** A pull down on the list: the layout calls its listener, as at the end of the gesture. */
	public static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** The intent of the screen the last tap started. */
	public static Intent started(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the last tap started, as the host starts it. */
	public static <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}
}
