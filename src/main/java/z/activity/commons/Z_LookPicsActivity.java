/*
 * Shows a full-screen, swipeable pager of picture maps, each loaded by Glide from its ItemImage
 * value, with a position counter and an optional delete button. show() parks the list and handler
 * in static fields before it starts the activity, and onCreate copies them into instance fields,
 * so the caller's own list object is the one shown and changed. A delete removes the item from
 * that shared list, records its position in the tmp map, posts LOOK_PICS_DELETE through the
 * ZHandler and rebuilds every page. The activity finishes when the list becomes empty or a picture
 * is tapped.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.ZHandler;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

/**
 * 全屏查看图片，可左右滑动；允许时可删除当前图片（删除后通过ZHandler通知列表）
 */
public class Z_LookPicsActivity extends Activity {
	/** 要查看的图片（ItemImage 为地址），删除时从中移除 */
	private static List<HashMap<String, Object>> sPics;
	private static ZHandler sHandler;

	private List<HashMap<String, Object>> pics;
	private ZHandler handler;
	private ViewPager viewPager;
	private TextView tvIndex;

	/**
	 * 打开查看界面
	 *
	 * @param pics 图片
	 * @param handler 删除后的通知，可为null
	 * @param canDelete 能否删除
	 * @param position 从第几张开始
	 */
	public static void show(Activity act, List<HashMap<String, Object>> pics, ZHandler handler, boolean canDelete, int position) {
		// With nothing to show it returns without starting anything, so onCreate never gets an
		// empty list from this path.
		if (act == null || pics == null || pics.isEmpty()) {
			return;
		}
		sPics = pics;
		sHandler = handler;
		Intent intent = new Intent(act, Z_LookPicsActivity.class);
		// Delete is offered only when a handler exists, because deleteCurrent posts to it without
		// a null check.
		intent.putExtra("canDelete", canDelete && handler != null);
		intent.putExtra("position", position);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Takes the static hand-off. It is null after the process is recreated, or after a
		// finishing instance's onDestroy has cleared it.
		pics = sPics;
		handler = sHandler;
		if (pics == null || pics.isEmpty()) {
			finish();// 进程被回收后图片已不在
			return;
		}
		setContentView(R.layout.z_look_pics);
		tvIndex = (TextView) findViewById(R.id.z_look_pics_tv_index);
		View btnDelete = findViewById(R.id.z_look_pics_btn_delete);
		btnDelete.setVisibility(getIntent().getBooleanExtra("canDelete", false) ? View.VISIBLE : View.GONE);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.showDialog(Z_LookPicsActivity.this, "", "确定删除这张图片吗？", new CompleteFuncData() {
					@Override
					public void success(String result) {
						deleteCurrent();
					}
				});
			}
		});

		viewPager = (ViewPager) findViewById(R.id.z_look_pics_vp);
		viewPager.setAdapter(new PicsAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// Clamps the requested start into range: with 3 pictures, position 7 becomes 2 and -1
		// becomes 0.
		viewPager.setCurrentItem(Math.max(0, Math.min(position, pics.size() - 1)), false);
		showIndex();
	}

	/** 删除当前图片，通知列表 */
	private void deleteCurrent() {
		int index = viewPager.getCurrentItem();
		// Removes the item from the caller's own list, so the caller's data already lacks it when
		// the message arrives.
		pics.remove(index);
		// Also stored directly here; ZHandler stores arg1 under the same key when it handles the
		// message, so each queued delete still carries its own index.
		InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION", index);
		handler.sendMessage(handler.obtainMessage(ZHandler.LOOK_PICS_DELETE, index, 0));
		// Because getItemPosition returns POSITION_NONE, this destroys and recreates every page.
		viewPager.getAdapter().notifyDataSetChanged();
		if (pics.isEmpty()) {
			finish();
			return;
		}
		showIndex();
	}

	private void showIndex() {
		// The counter is one-based: the second of five pictures shows 2/5.
		tvIndex.setText((viewPager.getCurrentItem() + 1) + "/" + pics.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the hand-off only when this instance is really finishing and still owns it. A
		// configuration change keeps it, and a newer show() call's list is not wiped.
		if (isFinishing() && sPics == pics) {
			sPics = null;
			sHandler = null;
		}
	}

	private class PicsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as gone on each notifyDataSetChanged, so pages after a deleted one
			// are rebuilt with the shifted pictures.
			return POSITION_NONE;// 删除后全部重建
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Appending "" turns any ItemImage value into a string; a missing one becomes "null".
			Glide.with(Z_LookPicsActivity.this).load(pics.get(position).get("ItemImage") + "")
			.placeholder(R.drawable.tip_no_data_pic)
			.error(R.drawable.tip_no_data_pic)
			.into(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();// 点击图片返回
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with instantiateItem, which returns the ImageView itself as the page key that
			// isViewFromObject compares.
			container.removeView((View) object);
		}
	}
}
