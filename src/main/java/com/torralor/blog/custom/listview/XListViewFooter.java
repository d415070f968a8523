/*
 * Builds the load-more row in code: a padded horizontal container holding a small progress circle
 * and a hint text. setState switches between the idle and loading looks, and setFootTextView shows
 * any other text. hide and show toggle only the inner container, so the footer row itself stays in
 * the list.
 */
package com.torralor.blog.custom.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的加载更多底部: 提示文字和进度圈。隐藏时不占位置。
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	/**
	 * Any value other than STATE_LOADING is treated as normal.
	 */
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 12 dp converted to pixels and rounded: at density 1.5 this is 18 + 0.5, truncated to 18.
		int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(padding, padding, padding, padding);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = padding / 2;
		mContentView.addView(mProgressBar, lp);
		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mContentView.addView(mHintView);

		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText("查看更多");
		}
	}

	/** 设置底部提示文字, 如 "加载完毕" */
	public void setFootTextView(String text) {
		// The state is not changed, so a later setState replaces this text with its own.
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText(text);
	}

	public void hide() {
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}

	/** 日间/夜间配色 */
	public void setColors(int background, int text) {
		mContentView.setBackgroundColor(background);
		mHintView.setTextColor(text);
	}
}
