// Stand-in for Android-PullToRefresh's PullToRefreshBase (stubs/), written for this app:
// a vertical LinearLayout around one scrolling view. Dragging down while that view is at its
// top calls onPullDownToRefresh, dragging up while it is at its bottom calls onPullUpToRefresh
// (both only once a listener is set); onRefreshComplete ends either.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Receives both pull directions. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the user has scrolled to the last item. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** How far (in px, after the drag is halved) a pull must go before letting go refreshes. */
    protected final int mPullThreshold;
    protected final T mRefreshableView;
    protected OnLastItemVisibleListener mOnLastItemVisibleListener;

    private OnRefreshListener2<T> mOnRefreshListener;
    private final int mTouchSlop;
    private float mStartY;
    private int mPull = PULL_NONE;
    private boolean mRefreshing;     // pull-down refresh running
    private boolean mLoadingMore;    // pull-up refresh running

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True when the wrapped view shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its very bottom. */
    protected abstract boolean isReadyForPullUp();

    /** Shows the pull-down indicator: pulled px while dragging, or the refreshing state. */
    protected abstract void showPullDownIndicator(int pulled, boolean refreshing);

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** Ends a running refresh in either direction and hides the indicator; without one it does nothing. */
    public void onRefreshComplete() {
        if (!mRefreshing && !mLoadingMore) {
            return;
        }
        mRefreshing = false;
        mLoadingMore = false;
        showPullDownIndicator(0, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOnRefreshListener == null || mRefreshing || mPull != PULL_NONE) {
                    break;
                }
                float dy = ev.getY() - mStartY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mPull = PULL_DOWN;
                } else if (dy < -mTouchSlop && !mLoadingMore && isReadyForPullUp()) {
                    mPull = PULL_UP;
                }
                if (mPull != PULL_NONE) {
                    mStartY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPull == PULL_NONE) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel, positive in the pull's direction.
        int pulled = (int) ((ev.getY() - mStartY) / 2);
        if (mPull == PULL_UP) {
            pulled = -pulled;
        }
        pulled = Math.max(pulled, 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_DOWN) {
                    showPullDownIndicator(pulled, false);
                } else {
                    // Pull-up only shifts the list in this stub; the library shows a footer
                    // loading view instead.
                    mRefreshableView.setTranslationY(-pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mPullThreshold;
                int pull = mPull;
                mPull = PULL_NONE;
                mRefreshableView.setTranslationY(0);
                if (pull == PULL_DOWN) {
                    mRefreshing = release;
                    showPullDownIndicator(0, release);
                    if (release) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    }
                } else if (release) {
                    mLoadingMore = true;
                    mOnRefreshListener.onPullUpToRefresh(this);
                }
                return true;
            default:
                return true;
        }
    }
}
