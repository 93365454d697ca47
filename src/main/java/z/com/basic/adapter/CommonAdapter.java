/*
 * Base list adapter over a caller-owned List: getView gets a reusable ViewHolder for the row
 * layout and calls the subclass's convert with the item at that position.
 */
package z.com.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表 adapter：子类在 convert 里填充一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private final Context mContext;
	/** 调用者的列表本身（修改后 notifyDataSetChanged 即可） */
	private final List<T> mDatas;
	private final int itemLayoutId;

	public CommonAdapter(Context ctx, List<T> data, int itemLayoutId) {
		this.mContext = ctx;
		this.mDatas = data;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getItem is never reached for it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings back its old holder, so convert must set every field it uses or
		// stale values from another item remain.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, itemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 填充一项 */
	public abstract void convert(ViewHolder helper, T item);
}

