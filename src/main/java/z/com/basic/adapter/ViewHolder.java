/*
 * Holds one inflated row and caches its child views by id, so repeated lookups skip findViewById.
 * The holder is set as the row's tag, which is how get() finds it again when the list hands back a
 * recycled row.
 */
package z.com.basic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的列表项：保存项的 View，按 id 查找子 View
 */
public class ViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflating with the parent but without attaching gives the row the parent's layout params
		// without adding it.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** 复用 convertView 的 ViewHolder，没有时新建 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled row that lacks a holder tag is not reused; a new row is inflated instead.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, parent, layoutId);
	}

	View getConvertView() {
		return convertView;
	}

	/** 按 id 取子 View */
	public View getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			// An id that is not found is cached as null, so it is looked up again on the next
			// call.
			v = convertView.findViewById(viewId);
			views.put(viewId, v);
		}
		return v;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		// Returns this so calls can be chained.
		return this;
	}
}
