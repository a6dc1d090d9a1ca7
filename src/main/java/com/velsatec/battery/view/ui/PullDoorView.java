/*
 * A container that follows a rightward horizontal drag by scrolling its content, then on release
 * either slides the content fully off to the right and finishes the host Activity, or animates it
 * back to rest. Touch handling records the down position and the horizontal delta, and
 * animateScroll feeds a Scroller that computeScroll steps frame by frame. The finishPending flag,
 * set on release, connects the two: once it is set, computeScroll finishes the Activity, so the
 * view's context has to be an Activity.
 */
package com.velsatec.battery.view.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullDoorView extends RelativeLayout {
    private Scroller scroller;
    private Context context;
    /**
     * Full display width in pixels; release decisions compare the drag distance against a quarter
     * of it.
     */
    private int screenWidth = 0;
    private int downX = 0;
    private int currentX;
    private int deltaX;
    /**
     * Set when a release has started the slide-off. computeScroll then finishes the Activity once
     * the content is fully off screen, or once the scroll animation ends.
     */
    private boolean finishPending = false;
    private Handler handler = null;

    public PullDoorView(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    @SuppressLint("ResourceAsColor")
    private void initScroller() {
        this.scroller = new Scroller(this.context);
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Starts a horizontal scroll from startX by dx over the given number of milliseconds; the
     * invalidate call triggers computeScroll, which applies each step.
     */
    public void animateScroll(int startX, int dx, int duration) {
        this.scroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.currentX = ((int) event.getX());
            this.deltaX = (this.currentX - this.downX);
            // Takes over the gesture once the finger moves more than 5 px sideways in either
            // direction, so taps still reach child views.
            if (Math.abs(this.deltaX) > 5)
                return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.downX = ((int) event.getX());
            // Returning true on DOWN makes this view the target for the rest of the gesture.
            return true;
        case MotionEvent.ACTION_MOVE:
            this.currentX = ((int) event.getX());
            this.deltaX = (this.currentX - this.downX);
            // Only rightward drags move the content; scrolling to a negative x shifts it to the
            // right by the drag distance.
            if (this.deltaX > 0)
                scrollTo(-this.deltaX, 0);
            break;
        case MotionEvent.ACTION_UP:
            this.currentX = ((int) event.getX());
            this.deltaX = (this.currentX - this.downX);
            if (this.deltaX > 0) {
                // A drag longer than a quarter of the screen width (270 px on a 1080 px wide
                // screen) slides the content off the screen; a shorter one springs back.
                if (Math.abs(this.deltaX) > this.screenWidth / 4) {
                    animateScroll(getScrollX(), -this.screenWidth, 1000);
                    this.finishPending = true;
                } else {
                    // Scrolling by -getScrollX() returns to 0. For example, from -200 it scrolls
                    // by +200 over 1200 ms.
                    animateScroll(getScrollX(), -getScrollX(), 1200);
                }
            } else {
                animateScroll(getScrollX(), -getScrollX(), 1200);

            }
            break;
        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
            // On a 1080 px wide view, a release at -300 scrolls toward -1380, and the Activity is
            // finished as soon as the position passes -1080.
            if ((this.scroller.getCurrX() <= -getWidth()) && (this.finishPending))
                ((Activity) getContext()).finish();
        } else {
            if (!this.finishPending)
                return;
            ((Activity) getContext()).finish();
        }
    }
}
