/*
 * A ListView with swipe-to-remove rows. dispatchTouchEvent records where a press lands and which
 * row view it hit, and marks a drag once the finger moves sideways beyond the touch slop while
 * staying within it vertically. onTouchEvent then scrolls that row with the finger, and on release
 * chooses a slide-out direction from the fling velocity or the distance moved. computeScroll
 * animates the row through a Scroller and, once the slide ends, resets the row and reports its
 * position and direction to the RemoveListener, which must be set before any slide-out finishes.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.velsatec.battery.AppFlags;

public class SlideCutListView extends ListView {
	/**
	 * The value 150 is replaced in the constructor by the system's scaled touch slop.
	 */
	private int touchSlop = 150;

	private int screenWidth;
	private Scroller scroller;

	private RemoveListener removeListener;

	private int downX;
	private int downY;

	/**
	 * Adapter position of the row under the last press, or INVALID_POSITION if the press missed
	 * every row.
	 */
	private int touchedPosition;

	/** 正在被移除的view */
	private View touchedView;

	private boolean dragging = false;

	TouchDownListener touchDownListener;

	private VelocityTracker velocityTracker;

	private Direction direction;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public void setTouchDownListener(TouchDownListener listener) {
		touchDownListener = listener;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asks every ancestor not to intercept, on each event, so a parent cannot take over a
		// sideways swipe.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 按下 响应
			if (AppFlags.verbose) {
				// Called only when AppFlags.verbose is set, and then setTouchDownListener must have been
				// called first.
				touchDownListener.onTouchDown();
			}
			trackVelocity(ev);
			// While a slide-out is still animating, a new press keeps the previous row and
			// position as targets instead of recording new ones.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			downX = (int) ev.getX();
			downY = (int) ev.getY();

			touchedPosition = pointToPosition(downX, downY);

			// 没有点中item时交给父类处理
			if (touchedPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			// Child indexes count only visible rows, so the adapter position is offset by the
			// first visible position. For example, position 12 with the first visible row at 10
			// gives child 2.
			touchedView = getChildAt(touchedPosition - getFirstVisiblePosition());

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A drag starts only when horizontal movement exceeds the slop and vertical movement
			// stays under it, so vertical list scrolling is left alone.
			if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				dragging = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Released only after onTouchEvent has read the fling's velocity from it.
			boolean handled = super.dispatchTouchEvent(ev);
			releaseVelocityTracker();
			return handled;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 向右滑动的时候揭露
	 */
	private void slideOutRight() {
		direction = Direction.RIGHT;
		// Scrolls the row to -screenWidth. The duration in milliseconds equals the distance: from
		// a scroll of -200 on a 1080 px screen, it moves 880 px over 880 ms.
		int dx = screenWidth + touchedView.getScrollX();
		scroller.startScroll(touchedView.getScrollX(), 0, -dx, 0, Math.abs(dx));
		postInvalidate(); // 刷新itemView
	}

	/**
	 * 向左滑动的时候 揭露
	 */
	private void slideOutLeft() {
		direction = Direction.LEFT;
		// Scrolls the row to +screenWidth, mirroring slideOutRight; a positive scroll shifts the
		// content left.
		int dx = screenWidth - touchedView.getScrollX();
		scroller.startScroll(touchedView.getScrollX(), 0, dx, 0, Math.abs(dx));
		postInvalidate(); // 刷新itemView
	}

	/**
	 * 回弹
	 */
	private void settleSwipe() {
		// A row dragged at least a third of the screen width (360 px on a 1080 px screen) slides
		// out that way; a smaller drag snaps back to 0 without animation, so no removal is
		// reported.
		if (touchedView.getScrollX() >= screenWidth / 3) {
			slideOutLeft();
		} else if (touchedView.getScrollX() <= -screenWidth / 3) {
			slideOutRight();
		} else {
			touchedView.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging && touchedPosition != AdapterView.INVALID_POSITION) {
			trackVelocity(ev);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				int currentX = (int) ev.getX();
				// downX is moved to the current position after each step, so dis is only the
				// movement since the previous event; a leftward move gives a positive dis and
				// scrolls the row content left.
				int dis = downX - currentX;
				downX = currentX;
				touchedView.scrollBy(dis, 0);
				break;
			}
			case MotionEvent.ACTION_UP: {
				int velocityX = getScrollVelocity();

				// The velocity is in pixels per second, and a positive value means rightward. A
				// fling faster than 600 in either direction decides the direction regardless of
				// how far the row has moved.
				if (velocityX > 600) {
					slideOutRight();
				} else if (velocityX < -600) {
					slideOutLeft();
				} else {
					settleSwipe();
				}
				releaseVelocityTracker();
				dragging = false;
				break;
			}
			}
			return true;
		} else {
			// With an empty list the event is not consumed.
			if (getChildCount() != 0) {
				return super.onTouchEvent(ev);
			} else
				return false;
		}
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			touchedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// computeScrollOffset still returns true on the frame where the Scroller reaches its
			// end and marks itself finished, so this block runs once per completed slide-out.
			if (scroller.isFinished()) {
				if (removeListener == null) {
					throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
				}
				touchedView.scrollTo(0, 0);
				removeListener.onRemove(direction, touchedPosition);
			}
		}
	}

	public enum Direction {
		RIGHT, LEFT
	};

	public interface RemoveListener {
		public void onRemove(Direction direction, int position);
	}

	public interface TouchDownListener {
		public void onTouchDown();
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Units of 1000 make the result pixels per second. trackVelocity must have added events first,
	 * because it is the only place the tracker is created.
	 */
	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return velocity;
	}

}
