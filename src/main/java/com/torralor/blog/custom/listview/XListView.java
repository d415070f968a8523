/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent resizes the header while the list
 * is at its top and starts a refresh when released past the header's full height. The scroll
 * callbacks start loading more when an upward gesture reaches the last item. The owner receives
 * onRefresh or onLoadMore through IXListViewListener and must call stopRefresh or stopLoadMore
 * when its data is in; until then mPullRefreshing or mPullLoading blocks repeats. Colours follow
 * GlobalVariable.isNight only when changeNight runs.
 */
package com.torralor.blog.custom.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torralor.blog.util.GlobalVariable;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 刷新头部是列表的第 0 项(界面里点击位置要减 1), 加载更多的底部是最后一项,
 * 只在 setPullLoadEnable(true) 时显示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/** 使用者自己设置的滚动监听, 滚动事件转给它 */
	private OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	private XListViewHeader mHeaderView;
	public XListViewFooter mFooterView;

	private float mLastY = -1;
	private float mDownY;
	/** 本次手势是否向上推(朝列表末尾), 只有这样滚到底才加载更多 */
	private boolean mMovedUp = false;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list listens to its own scroll through super, because the override below only stores
		// a listener to forward events to.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		// Both are added as non-selectable items and are included in getCount, which the load-more
		// checks rely on.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView, null, false);
		mFooterView.hide();
		changeNight();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/** 是否允许加载更多, 不允许时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears a load still marked as running, so a new load can start.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 结束刷新, 收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 设置头部"最后更新"的时间 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/** 设置底部提示文字 */
	public void setFooterTextView(String text) {
		mFooterView.setFootTextView(text);
	}

	/** 按 GlobalVariable.isNight 设置头部和底部的颜色 */
	public void changeNight() {
		if (GlobalVariable.isNight) {
			mHeaderView.setColors(0xff2b2c30, 0xff888888);
			mFooterView.setColors(0xff2b2c30, 0xff888888);
		} else {
			mHeaderView.setColors(Color.TRANSPARENT, 0xff666666);
			mFooterView.setColors(Color.TRANSPARENT, 0xff666666);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is the finger's Y change since the last event, so the header grows or shrinks by
		// the same amount; the header clamps negative heights to 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// At density 2 the full height is 120 px. A pull to 150 px shows the release hint, and
			// a pull back to 100 px shows the pull hint.
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	/** 刷新中露出整个头部, 否则收起 */
	private void resetHeaderHeight() {
		// Released at 150 px during a refresh, the header settles at 120 px; otherwise it drops to
		// 0.
		mHeaderView.setVisibleHeight(mPullRefreshing ? mHeaderView.getContentHeight() : 0);
	}

	private void startLoadMore() {
		// Both scroll callbacks and the footer click can call this for the same gesture. The flag
		// lets only the first call reach the listener until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			mMovedUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The comparison is with the down point, not the last event, so a brief reverse move
			// inside an upward gesture still counts as upward.
			mMovedUp = mLastY < mDownY;
			// 在顶部下拉, 或头部已露出时, 头部跟随手指
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY);
			}
			break;
		default:
			// 松手(或取消)
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Only an UP starts a refresh; a CANCEL just collapses the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// getCount includes the header and footer, so getCount() - 1 is the footer row. The load
		// starts when the list stops with that row in view after an upward gesture.
		if (scrollState == SCROLL_STATE_IDLE && mMovedUp && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// 只在用户向上滚动时触发, 布局刷新引起的 onScroll 不算
		if (mScrollState != SCROLL_STATE_IDLE && mMovedUp && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
