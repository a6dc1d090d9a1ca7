/*
 * A looping page banner that joins a CBLoopViewPager, a row of indicator dots and a self-reposting
 * timer. setPages builds the adapter from a holder creator and a data list, then rebuilds the dots
 * if indicator images were already given; a setPageIndicator call made before any data only stores
 * the images for that later rebuild. startTurning posts AdSwitchTask, which moves one page forward
 * and posts itself again every autoTurningTime until stopTurning clears the turning flag and the
 * pending callback. The constructor inflates the layout, then swaps the pager's scroller.
 */
package com.velsatec.battery.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsatec.battery.R;
import com.velsatec.battery.view.convenientbanner.adapter.BannerPagerAdapter;
import com.velsatec.battery.view.convenientbanner.holder.HolderCreator;
import com.velsatec.battery.view.convenientbanner.listener.IndicatorPageListener;
import com.velsatec.battery.view.convenientbanner.view.CBLoopViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播控件：可循环的ViewPager，页面指示点，自动翻页
 */
public class ConvenientBanner<T> extends LinearLayout {
    private List<T> datas;
    /**
     * Kept so that setPages can rebuild the dots whenever the data changes.
     */
    private int[] pageIndicatorId;
    /**
     * Holds one dot per data item, in data order, so each dot lines up with a real index the pager
     * reports.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    private IndicatorPageListener pageChangeListener;
    private BannerPagerAdapter pageAdapter;
    private CBLoopViewPager viewPager;
    private ViewPagerScroller scroller;
    private ViewGroup loPageTurningPoint;
    private long autoTurningTime;
    /**
     * AdSwitchTask reads this on every tick, so clearing it ends the repost chain.
     */
    private boolean turning;
    private boolean canLoop = true;
    private AdSwitchTask adSwitchTask;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_convenient_banner, this, true);
        viewPager = (CBLoopViewPager) view.findViewById(R.id.cb_loop_view_pager);
        loPageTurningPoint = (ViewGroup) view.findViewById(R.id.cb_page_turning_point);
        initViewPagerScroll();
        adSwitchTask = new AdSwitchTask(this);
    }

    static class AdSwitchTask implements Runnable {
        /**
         * Holds the banner only weakly, so a queued task stops acting once the banner is gone.
         */
        private final WeakReference<ConvenientBanner> reference;

        AdSwitchTask(ConvenientBanner convenientBanner) {
            this.reference = new WeakReference<>(convenientBanner);
        }

        @Override
        public void run() {
            ConvenientBanner banner = reference.get();
            if (banner != null && banner.viewPager != null && banner.turning) {
                // Advances by one virtual page; getCurrentItem is the virtual position, not the
                // real data index.
                banner.viewPager.setCurrentItem(banner.viewPager.getCurrentItem() + 1);
                banner.postDelayed(banner.adSwitchTask, banner.autoTurningTime);
            }
        }
    }

    public ConvenientBanner setPages(HolderCreator holderCreator, List<T> datas) {
        this.datas = datas;
        pageAdapter = new BannerPagerAdapter(holderCreator, datas);
        // canLoop is passed here because the adapter is created anew, so a setCanLoop call made
        // earlier still applies.
        viewPager.setAdapter(pageAdapter, canLoop);
        if (pageIndicatorId != null)
            setPageIndicator(pageIndicatorId);
        return this;
    }

    /**
     * One dot per page: resId[0] for the others, resId[1] for the current one.
     */
    public ConvenientBanner setPageIndicator(int[] resId) {
        loPageTurningPoint.removeAllViews();
        pointViews.clear();
        this.pageIndicatorId = resId;
        if (datas == null)
            return this;
        for (int count = 0; count < datas.size(); count++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(5, 0, 5, 0);
            // The first dot starts selected with resId[1], so resId must hold at least two ids.
            pointView.setImageResource(pointViews.isEmpty() ? resId[1] : resId[0]);
            pointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        pageChangeListener = new IndicatorPageListener(pointViews, resId);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The pager only reports changes, so the dots are synced once to the item already shown.
        if (!pointViews.isEmpty())
            pageChangeListener.onPageSelected(viewPager.getRealItem());
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.setCanScroll(manualPageable);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Removes the pending task first. Otherwise two repost chains would run and the pages
        // would turn twice per interval.
        if (turning)
            stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    /**
     * 设置ViewPager的滑动速度
     */
    private void initViewPagerScroll() {
        try {
            // Uses reflection on ViewPager's private mScroller field. If that field is missing or
            // inaccessible, the error is printed and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
