/*
 * Draws the refresh header whose height XListView drives. The content sits in an inner container
 * whose layout height starts at 0 and is changed through setVisibleHeight. setState swaps the hint
 * text and shows the progress circle only while refreshing. mContentHeight, 60 dp in pixels, is
 * the threshold XListView compares the visible height against.
 */
package com.torralor.blog.custom.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的下拉刷新头部: 提示文字、最后更新时间和进度圈。
 * 可见高度由 XListView 随手指改变, 为 0 时头部不占位置。
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Starts at -1 so the first setState(STATE_NORMAL) in the constructor is not skipped by the
	 * equal-state check.
	 */
	private int mState = -1;
	/** 内容的完整高度, 下拉超过它松手即刷新 */
	private int mContentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A sixth of the content height, which is 10 dp.
		lp.rightMargin = mContentHeight / 6;
		mContainer.addView(mProgressBar, lp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHintTextView = new TextView(context);
		mHintTextView.setTextSize(14);
		mTimeTextView = new TextView(context);
		mTimeTextView.setTextSize(12);
		texts.addView(mHintTextView);
		texts.addView(mTimeTextView);
		mContainer.addView(texts);

		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// XListView calls this on every move; returning early avoids resetting the same text each
		// time.
		if (state == mState) {
			return;
		}
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintTextView.setText("释放刷新");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在刷新...");
			break;
		default:
			mHintTextView.setText("下拉刷新");
			break;
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			// A visible height of 20 px and a move of -50 px ask for -30, which is clamped to 0.
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the stored layout height, that is, the value last set rather than a measured
		// height.
		return mContainer.getLayoutParams().height;
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText("最后更新：" + time);
	}

	/** 日间/夜间配色 */
	public void setColors(int background, int text) {
		mContainer.setBackgroundColor(background);
		mHintTextView.setTextColor(text);
		mTimeTextView.setTextColor(text);
	}
}
