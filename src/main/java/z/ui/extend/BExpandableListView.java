/*
 * ExpandableListView with a pull-to-refresh header and a load-more footer, both reporting to one
 * OnRefreshLoadingMoreListener. The header is hidden by a negative top padding equal to its
 * measured height. onTouchEvent drags the header down by half the finger distance and moves
 * through the states with setState. Loading more starts from a footer tap or from scrolling to
 * rest on the last row, then stays blocked until onLoadMoreComplete. A refresh holds the header
 * open until onRefreshComplete. Neither works until a listener is set.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 可下拉刷新、滑到底部加载更多的 ExpandableListView
 */
public class BExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnRefreshLoadingMoreListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();

		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		/** 设置"上次刷新"时间 */
		void setRefresh(TextView tvDate);

		/** 滑到底部自动加载 */
		void onLoadMoreAuto(AbsListView view);

		/** 停止滑动时可见的第一项和最后一项 */
		void onsetPics(int first, int last);
	}

	/**
	 * Drag moves DONE to PULL to RELEASE; lifting in RELEASE gives REFRESHING, and
	 * onRefreshComplete returns the header to DONE.
	 */
	private static final int DONE = 0;// 收起
	private static final int PULL = 1;// 下拉刷新
	private static final int RELEASE = 2;// 松开刷新
	private static final int REFRESHING = 3;// 正在刷新

	private OnRefreshLoadingMoreListener listener;
	private View header;
	private TextView tvState, tvDate, tvFoot;
	private ProgressBar pbHead, pbFoot;
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;
	private boolean loading = false;
	/**
	 * Once true, only onLoadMoreComplete can clear it again, so both footer taps and scrolling
	 * stop loading.
	 */
	private boolean loadOver = false;

	public BExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.z_bexlist_header, this, false);
		tvState = (TextView) header.findViewById(R.id.z_bexlist_header_tv_state);
		tvDate = (TextView) header.findViewById(R.id.z_bexlist_header_tv_date);
		pbHead = (ProgressBar) header.findViewById(R.id.z_bexlist_header_pb);
		// UNSPECIFIED measuring gives the header's full height before layout, which sets how far
		// it is hidden and how far a drag must go.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.z_bexlist_footer, this, false);
		tvFoot = (TextView) footer.findViewById(R.id.z_bexlist_footer_tv);
		pbFoot = (ProgressBar) footer.findViewById(R.id.z_bexlist_footer_pb);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// canLoadMore includes the listener null check, so the call below has a listener.
				if (canLoadMore()) {
					startLoadMore();
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(this);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
		if (listener != null) {
			// The date view is handed over at once, so the last-refresh time shows before any
			// refresh.
			listener.setRefresh(tvDate);
		}
	}

	/** 刷新结束：收起头部，更新时间 */
	public void onRefreshComplete() {
		setState(DONE);
		if (listener != null) {
			listener.setRefresh(tvDate);
		}
	}

	/** 加载更多结束 @param isLoadOver true 表示已全部加载 */
	public void onLoadMoreComplete(boolean isLoadOver) {
		loading = false;
		loadOver = isLoadOver;
		pbFoot.setVisibility(View.GONE);
		tvFoot.setText(isLoadOver ? R.string.z_bexlist_load_over : R.string.z_bexlist_load_more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is only tracked when the touch starts while the first row, the header, is
				// visible.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that scrolls the list back to the top mid-gesture starts tracking from
				// that point.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header moves half as far as the finger. With a 100 px header, a 150 px
					// pull gives dy 75, top -25 and PULL; a 200 px pull gives dy 100, top 0 and
					// RELEASE.
					int dy = (int) ((ev.getY() - startY) / 2);
					if (dy > 0 && getFirstVisiblePosition() == 0) {
						setHeaderTop(dy - headerHeight);
						setState(dy >= headerHeight ? RELEASE : PULL);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE) {
					setState(REFRESHING);
					listener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				startY = -1;
				break;
			}
		}
		// The list still gets every event, so normal scrolling and clicks keep working during a
		// drag.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || listener == null) {
			return;
		}
		listener.onsetPics(getFirstVisiblePosition(), getLastVisiblePosition());
		// 停在最后一项（底部）时自动加载
		if (getLastVisiblePosition() == getCount() - 1 && canLoadMore()) {
			startLoadMore();
			listener.onLoadMoreAuto(view);
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private boolean canLoadMore() {
		// The count test needs at least one group row besides header and footer, so an empty list
		// never loads more. Loading is also refused during a refresh.
		return listener != null && !loading && !loadOver && state != REFRESHING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	private void startLoadMore() {
		loading = true;
		pbFoot.setVisibility(View.VISIBLE);
		tvFoot.setText(R.string.z_bexlist_loading);
	}

	private void setState(int s) {
		state = s;
		pbHead.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		switch (s) {
		case RELEASE:
			tvState.setText(R.string.z_bexlist_release);
			break;
		case REFRESHING:
			tvState.setText(R.string.z_bexlist_refreshing);
			// Top padding 0 shows the whole header while refreshing.
			setHeaderTop(0);
			break;
		case DONE:
			tvState.setText(R.string.z_bexlist_pull);
			setHeaderTop(-headerHeight);
			break;
		default:
			tvState.setText(R.string.z_bexlist_pull);
			break;
		}
	}

	private void setHeaderTop(int top) {
		// Negative padding pushes the header up out of view.
		header.setPadding(0, top, 0, 0);
	}
}
