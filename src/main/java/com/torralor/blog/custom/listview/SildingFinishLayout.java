/*
 * Turns a rightward swipe on one chosen child into a close request. setTouchView makes this layout
 * that child's touch listener. onTouch classifies each gesture once as a swipe or as something
 * else, moves the layout's content with the finger during a swipe, and on release calls the
 * listener if the swipe was long enough. isSilding and isOther hold the verdict for the current
 * gesture and are reset on every ACTION_DOWN.
 */
package com.torralor.blog.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * 向右滑动关闭界面的布局。
 * 在 setTouchView 指定的控件上向右滑过宽度的三分之一后松手, 回调 onSildingFinish;
 * 滑动时内容跟随手指, 松手后回到原位。
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

	/** 滑动关闭的回调 */
	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}

	private OnSildingFinishListener onSildingFinishListener;
	private int mTouchSlop;
	private int downX;
	private int downY;
	/** 本次手势已判定为向右滑动 */
	private boolean isSilding;
	/** 本次手势已判定为不是向右滑动(如上下滚动列表) */
	private boolean isOther;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The system's minimum travel, in pixels, before a move counts as a gesture.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/** 在这个控件上的右滑会关闭界面 */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates stay steady while the layout itself scrolls under the finger.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			isSilding = false;
			isOther = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isSilding && !isOther) {
				int dx = x - downX;
				int dy = Math.abs(y - downY);
				// With a slop of 8 px, 30 px right and 10 px down passes (30 > 20) and is a swipe.
				// 30 px right and 20 px down fails (30 < 40), and because it is past the slop the
				// gesture is marked as other.
				if (dx > mTouchSlop && dx > dy * 2) {
					isSilding = true;
					// 列表不再处理这次触摸: 取消按下和点击
					if (v instanceof AbsListView) {
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						v.onTouchEvent(cancel);
						cancel.recycle();
					}
				} else if (Math.abs(dx) > mTouchSlop || dy > mTouchSlop) {
					isOther = true;
				}
			}
			if (isSilding) {
				// 内容跟随手指向右移动
				scrollTo(Math.min(0, downX - x), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean silding = isSilding;
			isSilding = false;
			scrollTo(0, 0);
			// Only a completed UP counts. On a layout 1080 px wide, the finger must end more than
			// 360 px right of where it went down.
			if (silding && event.getAction() == MotionEvent.ACTION_UP
					&& x - downX > getWidth() / 3 && onSildingFinishListener != null) {
				onSildingFinishListener.onSildingFinish();
			}
			return silding || !(v instanceof AbsListView);
		}
		// 列表自己还要滚动和点击, 只在右滑时拦下
		return isSilding || !(v instanceof AbsListView);
	}
}
