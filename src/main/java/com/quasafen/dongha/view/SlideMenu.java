package com.quasafen.dongha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's side menu. Child 0 is the menu, at its own width on the left; child 1 is the
 * content, full size, drawn over the menu and moved right by the menu's width while the menu shows.
 * Its callers name the same two states in five ways; all of them are kept here.
 */
public class SlideMenu extends ViewGroup {

	private boolean menuShowing = false;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		int offset = menuShowing ? menu.getMeasuredWidth() : 0;
		menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
		getChildAt(1).layout(offset, 0, offset + r - l, b - t);
	}

	public void showMenu() {
		menuShowing = true;
		requestLayout();
	}

	public void showContent() {
		menuShowing = false;
		requestLayout();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public boolean isContentShowing() {
		return !menuShowing;
	}

	public void open() {
		showMenu();
	}

	public boolean isOpened() {
		return menuShowing;
	}

	public void close() {
		showContent();
	}

	public boolean isClosed() {
		return !menuShowing;
	}

	public void closeMenu() {
		showContent();
	}

	public boolean isMenuClosed() {
		return !menuShowing;
	}
}
