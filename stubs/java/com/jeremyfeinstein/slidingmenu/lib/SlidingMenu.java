/*
 * Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout that lays the menu layout
 * behind the activity's content. showMenu() moves the content aside by the behind width so the
 * menu shows, showContent() moves it back. No touch dragging; the style setters keep their values.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** 菜单在内容左边 */
	public static final int LEFT = 0;
	/** 整个内容区都可以拖动 (本替身不处理拖动, 只保存) */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity: 只移动 android.R.id.content 里的内容 */
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	/** 菜单打开时内容留在屏幕上的宽度 */
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单布局放在内容下面 */
	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		addView(menu, 0, new LayoutParams(getBehindWidth(), LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
	}

	/**
	 * The mode is stored but never read, so the menu is always laid at the left edge. The library
	 * also places it on the right or on both sides for its RIGHT and LEFT_RIGHT modes.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindWidth();
	}

	/** 菜单宽度; 即屏幕宽度减去 behind offset */
	public void setBehindWidth(int width) {
		behindOffset = screenWidth() - width;
		updateBehindWidth();
	}

	/**
	 * 把 activity 的内容 (android.R.id.content 的子 view) 移到本布局里菜单的上面,
	 * 再把本布局放回 android.R.id.content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			above.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The content jumps to its open position at once, whereas the library's showMenu() animates
	 * the slide by default.
	 */
	public void showMenu() {
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		above.setTranslationX(getBehindWidth());
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		if (menu != null) {
			menu.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private int getBehindWidth() {
		return screenWidth() - behindOffset;
	}

	private void updateBehindWidth() {
		if (menu != null) {
			menu.getLayoutParams().width = getBehindWidth();
			menu.requestLayout();
		}
		if (menuShowing) {
			above.setTranslationX(getBehindWidth());
		}
	}

	private int screenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
}
