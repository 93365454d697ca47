/*
 * Headless fragment that opens the system image picker and feeds the result straight into a
 * picture grid registered in InitMainApplication.STATICMAP under a gridKey. pick() adds it with
 * the key as an argument, and onCreate launches the chooser. onActivityResult gathers one or many
 * Uris, copies each into the cache directory, passes the local paths to addPics, then removes the
 * fragment. addPics inserts the new items before the grid's trailing add tile, appends the same
 * maps to the gridKey's look list, resets the adapter and reports all paths to the grid's callback
 * as one comma-joined string.
 */
package z.activity.commons;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 无界面的Fragment：打开系统相册选择图片，结果直接加入图片GridView（不经过页面的onActivityResult）
 */
@SuppressWarnings("deprecation")
public class Z_PickPicsFragment extends Fragment {
	/**
	 * Request code checked in onActivityResult; a result for any other request is ignored, but the
	 * fragment is still removed.
	 */
	private static final int REQUEST_PICK = 1;
	private static final String TAG = "Z_PickPicsFragment";

	/** 在act上打开相册，选中的图片加入gridKey的GridView */
	public static void pick(Activity act, int gridKey) {
		if (act == null || act.isFinishing()) {
			return;
		}
		Z_PickPicsFragment f = new Z_PickPicsFragment();
		Bundle args = new Bundle();
		args.putInt("gridKey", gridKey);
		f.setArguments(args);
		// Added by tag only, with no view. Allowing state loss lets the pick start even after the
		// activity has saved its state.
		act.getFragmentManager().beginTransaction().add(f, TAG).commitAllowingStateLoss();
	}

	/**
	 * 把图片加到gridKey的GridView（添加项之前），刷新并回调全部图片路径
	 *
	 * @param paths 本地路径，可为null
	 */
	@SuppressWarnings("unchecked")
	public static void addPics(int gridKey, List<String> paths) {
		// Every grid piece comes from STATICMAP under a key suffixed with gridKey; if no adapter
		// is registered, the paths are dropped.
		Z_gridview_pics_item_adapter adapter = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
				.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + gridKey);
		if (adapter == null) {
			return;
		}
		List<HashMap<String, Object>> items = adapter.getItemAll();
		List<HashMap<String, Object>> looks = (List<HashMap<String, Object>>) InitMainApplication.STATICMAP
				.get("Z_Z_Z_LOOKS_PICS_ALL" + gridKey);
		// The maximum picture count is read from one key shared by all grids.
		int max = (Integer) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		if (paths != null) {
			for (String path : paths) {
				// The last item is the add tile, so size - 1 is the picture count. With max 9 and
				// 9 pictures already present, the toast shows and the remaining paths are skipped.
				if (items.size() - 1 >= max) {
					ShowToast.showText("最多选择" + max + "张图片");
					break;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", path);
				// Inserting at size - 1 keeps the add tile last; the same map object also goes
				// into the look list, so both lists share it.
				items.add(items.size() - 1, map);
				looks.add(map);
			}
		}
		// 重新设置adapter，不复用被隐藏的添加项
		((GridView) InitMainApplication.STATICMAP.get("GRID_VIEW_SETTINGIS" + gridKey)).setAdapter(adapter);
		InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", adapter.getCount());

		// 全部图片路径（不含添加项）
		String all = "";
		// Joins every item except the add tile: with paths a and b the callback gets "a,b", and
		// with no pictures it gets "".
		for (int i = 0; i < items.size() - 1; i++) {
			all += (i == 0 ? "" : ",") + items.get(i).get("ItemImage");
		}
		CompleteFuncData onChange = (CompleteFuncData) InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN" + gridKey);
		if (onChange != null) {
			onChange.success(all);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the chooser was already launched before recreation, so it is not
		// opened a second time.
		if (savedInstanceState != null) {
			return;// 相册已打开
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The multi-select extra exists from API 18; earlier pickers return a single Uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		try {
			// Started through the fragment so the result returns to this fragment's
			// onActivityResult rather than the page's.
			startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			// With no picker app no result will ever come, so the fragment removes itself here.
			ShowToast.showText("没有可用的相册");
			remove();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
			List<Uri> uris = new ArrayList<Uri>();
			// ClipData, available from API 16, carries the picks of a multi-select; otherwise the
			// single pick is in getData.
			ClipData clip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? data.getClipData() : null;
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			List<String> paths = new ArrayList<String>();
			for (Uri uri : uris) {
				// Uris that fail to copy are skipped, so paths can be shorter than uris.
				String path = copyToLocal(uri);
				if (path != null) {
					paths.add(path);
				}
			}
			addPics(getArguments().getInt("gridKey"), paths);
		}
		// Runs on every result, including a cancel, so each fragment serves exactly one pick.
		remove();
	}

	/** 复制到应用缓存目录，返回本地路径；失败返回null */
	private String copyToLocal(Uri uri) {
		try {
			// Copies into the app cache so later code gets a plain file path instead of a content
			// Uri.
			File dir = new File(getActivity().getCacheDir(), "z_pics");
			dir.mkdirs();
			// The time plus a process-wide counter keeps names distinct when several Uris are
			// copied within the same millisecond.
			File out = new File(dir, "pic_" + System.currentTimeMillis() + "_" + HelpUtils.getIntOnlyOne() + ".jpg");
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Stops when read returns 0 or -1.
				while ((n = in.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
			} finally {
				in.close();
				os.close();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void remove() {
		// This is null once the fragment is detached from its activity, and then nothing is
		// removed.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
