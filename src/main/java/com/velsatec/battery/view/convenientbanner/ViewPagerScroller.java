/*
 * Replaces the duration passed to either `startScroll` overload with its own value:
 * `scrollDuration`, 800 ms by default, or zero while `instantScroll` is true. A caller asking for
 * 250 ms still gets 800 ms.
 */
package com.velsatec.battery.view.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {
    // 滚动播放速度
    private int scrollDuration = 800;
    // 为true时立即滚动（时长为0）
    private boolean instantScroll;

// ------------------------------------
// 构造方法
// ------------------------------------

    public ViewPagerScroller(Context context) {
        super(context);
    }

// ------------------------------------
// 方法
// ------------------------------------

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads share this choice, so no caller-supplied duration reaches `Scroller`.
        if (instantScroll) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (instantScroll) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

// ------------------------------------
// Set And Get 方法
// ------------------------------------

    public int getScrollDuration() {
        return scrollDuration;
    }

    /**
     * Takes effect on the next `startScroll`. A scroll already running keeps its duration.
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }
}
