// Stand-in for Android-PullToRefresh's PullToRefreshListView (stubs/), written for this app:
// a PullToRefreshBase around a ListView. The ListView carries exactly one header view, the
// pull-down indicator, so item positions handed to OnItemClickListener start at 1. Scrolling
// to the last row calls the OnLastItemVisibleListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    // The indicator sits in a wrap_content frame: ListView measures a header whose own height is
    // 0 at its natural size, while the frame honours its child's height of 0.
    private final TextView mIndicator;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        mRefreshableView.setId(android.R.id.list);

        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        FrameLayout header = new FrameLayout(context);
        header.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshableView.addHeaderView(header, null, false);

        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null
                        && isLastItemVisible()) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    private boolean isLastItemVisible() {
        ListView list = mRefreshableView;
        int count = list.getCount();
        return count > list.getHeaderViewsCount() && list.getLastVisiblePosition() >= count - 1;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = mRefreshableView;
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = mRefreshableView;
        int count = list.getCount();
        if (count <= list.getHeaderViewsCount() || list.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void showPullDownIndicator(int pulled, boolean refreshing) {
        int height;
        if (refreshing) {
            height = mPullThreshold;
            // The labels are fixed Chinese strings in this stub, while the library reads its pull,
            // release and refreshing labels from string resources; a pull-up also gets no footer
            // indicator here, unlike the library's.
            mIndicator.setText("正在刷新…");
        } else {
            height = pulled;
            mIndicator.setText(pulled >= mPullThreshold ? "松开刷新" : "下拉刷新");
        }
        ViewGroup.LayoutParams lp = mIndicator.getLayoutParams();
        lp.height = height;
        mIndicator.setLayoutParams(lp);
    }
}
