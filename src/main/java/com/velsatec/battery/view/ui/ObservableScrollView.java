/*
 * ScrollView that records the direction of the latest vertical scroll and whether a touch is under
 * way, and reports both through two optional listeners. onScrollChanged updates scrollStatus and
 * forwards every change. When a finger lifts, onTouchEvent passes the last scrollStatus to the
 * orientation listener before ScrollView handles the event.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	/**
	 * 滚动变化接口
	 */
	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollChangedListener;
	private int scrollThreshold = 0;

	private int scrollStatus = 16;

	private int scrollEvent = 12;

	public interface OnScrollOrientationListener {
		/**
		 * 回调滚动方向
		 */
		void scrollOrientation(int orientation);
	}

	public ObservableScrollView(Context context) {
		super(context, null);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 功能：获取滚动状态
	 */
	public int getCurrentScrollStatus() {
		return this.scrollStatus;
	}

	public int getScrollerEvent() {
		return this.scrollEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// scrollEvent becomes 12 after ACTION_UP and 13 after any other action, including down,
		// move and cancel.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			scrollEvent = 12;
			if (scrollListener != null) {
				scrollListener.scrollOrientation(scrollStatus);
			}
		} else {
			scrollEvent = 13;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// scrollStatus becomes 16 when the top offset t falls and 1 when it rises, by more than
		// scrollThreshold. With the threshold at 0 any move counts, and an unchanged t keeps the
		// old value. Example: oldt 120 and t 80 give 16.
		if (oldt > t && oldt - t > scrollThreshold) {
			scrollStatus = 16;
		} else if (oldt < t && t - oldt > scrollThreshold) {
			scrollStatus = 1;
		}

		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private OnScrollOrientationListener scrollListener;

	public void setScrollListener(OnScrollOrientationListener listener) {
		scrollListener = listener;
	}

	/**
	 * 设置滚动接口
	 */
	public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
		scrollChangedListener = onScrollChangedListener;
	}
}
