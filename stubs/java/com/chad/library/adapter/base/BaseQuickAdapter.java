// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (stubs/), written for this app:
// a RecyclerView adapter over a list, with one optional header view on top and, once a
// load-more listener is set, a load-more footer (a TextView built in code) below the rows.
// Subclasses only fill a row in convert(holder, item).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Called when the load-more footer comes into view, to fetch the next page. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    // View types of the header and the footer; rows use 0 or their MultiItemEntity type.
    private static final int TYPE_HEADER = 0x7f0f0001;
    private static final int TYPE_LOAD_MORE = 0x7f0f0002;

    // Load-more states.
    private static final int LOAD_IDLE = 0;     // fires the listener when the footer is bound
    private static final int LOAD_LOADING = 1;  // waiting for loadMoreComplete/End/Fail
    private static final int LOAD_FAIL = 2;     // tap the footer to try again
    private static final int LOAD_END = 3;      // no more pages

    /** Set when the adapter creates its first view holder. */
    protected Context mContext;
    /** The rows; the caller's own list is kept, so changing it and calling notifyDataSetChanged works. */
    protected List<T> mData;

    private final int mLayoutResId;
    private View mHeaderView;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    private int mLoadState = LOAD_IDLE;
    private boolean mLoadEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Fills one row. */
    protected abstract void convert(K helper, T item);

    /** Replaces the rows and starts load-more over. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Unlike the library, which turns load-more back on here when a listener is set, a footer
        // hidden with setEnableLoadMore(false) stays hidden.
        mLoadState = LOAD_IDLE;
        mLoadEndGone = false;
        notifyDataSetChanged();
    }

    /** Appends rows after the current ones. */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /** Puts the view above the rows; it takes adapter position 0, so rows start at 1. */
    public void addHeaderView(View header) {
        // A second call replaces the header in this stub; the library stacks each added view in
        // its header layout.
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** Shows or hides the load-more footer; its state is kept. */
    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnabled != enable) {
            mLoadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /** The page arrived; the footer asks for the next one when it is shown again. */
    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE, false);
    }

    /** No more pages; gone hides the footer, otherwise it says so. */
    public void loadMoreEnd(boolean gone) {
        setLoadState(LOAD_END, gone);
    }

    /** The page failed; the footer offers a retry on tap. */
    public void loadMoreFail() {
        setLoadState(LOAD_FAIL, false);
    }

    private void setLoadState(int state, boolean endGone) {
        mLoadState = state;
        mLoadEndGone = endGone;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private int getLoadMoreCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mData.isEmpty()) {
            return 0;
        }
        return (mLoadState == LOAD_END && mLoadEndGone) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mData.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int dataPosition = position - getHeaderCount();
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return TYPE_LOAD_MORE;
    }

    /** The view type of the row at dataPosition (0-based in mData). */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    /** The layout inflated for rows of viewType. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = mHeaderView;
        } else if (viewType == TYPE_LOAD_MORE) {
            view = createLoadMoreView();
        } else {
            view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        }
        return createViewHolder(view);
    }

    // The app always uses BaseViewHolder itself as K, so a plain BaseViewHolder fits.
    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        // Unlike the library, which builds an instance of K's own class by reflection, this always
        // builds a plain BaseViewHolder.
        return (K) new BaseViewHolder(view);
    }

    private View createLoadMoreView() {
        TextView footer = new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadState == LOAD_FAIL) {
                    requestLoadMore((TextView) v);
                }
            }
        });
        return footer;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            return;
        }
        if (viewType == TYPE_LOAD_MORE) {
            TextView footer = (TextView) holder.itemView;
            if (mLoadState == LOAD_IDLE) {
                requestLoadMore(footer);
            } else {
                showLoadState(footer);
            }
            return;
        }
        convert(holder, mData.get(position - getHeaderCount()));
    }

    // The listener runs after the current layout pass, so it may change the data right away.
    private void requestLoadMore(TextView footer) {
        mLoadState = LOAD_LOADING;
        showLoadState(footer);
        footer.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private void showLoadState(TextView footer) {
        switch (mLoadState) {
            case LOAD_FAIL:
                footer.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                footer.setText("没有更多数据了");
                break;
            default:
                footer.setText("正在加载…");
                break;
        }
    }
}
