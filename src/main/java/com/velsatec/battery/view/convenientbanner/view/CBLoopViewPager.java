/*
 * A ViewPager that installs its own page-change listener at construction and keeps any caller's
 * listener aside. Before passing each event on, it turns the virtual position into a real data
 * index through the BannerPagerAdapter. setAdapter hands the loop flag and the pager itself to the
 * adapter, then jumps without animation to the first item. setCanLoop later repeats this for a
 * live adapter while keeping the same real item shown. When canScroll is false, touch handling is
 * switched off as a whole.
 */
package com.velsatec.battery.view.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velsatec.battery.view.convenientbanner.adapter.BannerPagerAdapter;

/**
 * ViewPager over a BannerPagerAdapter. Listeners set through setOnPageChangeListener are told the
 * real index into the data list, not the virtual page.
 */
public class CBLoopViewPager extends ViewPager {
    private OnPageChangeListener outerPageChangeListener;
    private BannerPagerAdapter adapter;
    private boolean canScroll = true;
    private boolean canLoop = true;

    public CBLoopViewPager(Context context) {
        super(context);
        init();
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Goes to super because the override below only stores the outer listener.
        super.setOnPageChangeListener(onPageChangeListener);
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        // Any adapter other than a BannerPagerAdapter fails this cast.
        this.adapter = (BannerPagerAdapter) adapter;
        this.canLoop = canLoop;
        this.adapter.setLoopEnabled(canLoop);
        this.adapter.setViewPager(this);
        super.setAdapter(this.adapter);
        setCurrentItem(getFirstItem(), false);
    }

    /**
     * First virtual page a looping pager rests on, so it can be swiped back as well.
     */
    public int getFirstItem() {
        // With 4 items, a looping pager starts on virtual page 4, so a swipe back has page 3 to
        // reach.
        return canLoop ? adapter.getRealCount() : 0;
    }

    public int getLastItem() {
        return adapter.getRealCount() - 1;
    }

    public int getRealItem() {
        return adapter != null ? adapter.getRealPosition(getCurrentItem()) : 0;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (adapter == null)
            return;
        adapter.setLoopEnabled(canLoop);
        adapter.notifyDataSetChanged();
        // Keeps the same real item: with 4 items and real item 2, looping moves to virtual page 6
        // and non-looping to page 2.
        setCurrentItem(canLoop ? getFirstItem() + getRealItem() : getRealItem(), false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Blocking both touch and intercept stops swipes, while setCurrentItem still moves pages,
        // as the banner's timer does.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outerPageChangeListener = listener;
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Starts at -1 so that the first selection is always passed on.
        private int previousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapter.getRealPosition(position);
            // Consecutive selections that map to the same real index are reported only once.
            if (previousPosition != realPosition) {
                previousPosition = realPosition;
                if (outerPageChangeListener != null)
                    outerPageChangeListener.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (outerPageChangeListener != null)
                outerPageChangeListener.onPageScrolled(adapter.getRealPosition(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (outerPageChangeListener != null)
                outerPageChangeListener.onPageScrollStateChanged(state);
        }
    };
}
