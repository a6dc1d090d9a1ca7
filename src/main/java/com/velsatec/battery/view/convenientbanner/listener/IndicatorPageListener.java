/*
 * Page listener that highlights the selected indicator dot and forwards every page event to an
 * optional delegate set by setPageChangeListener. The selected dot gets dotDrawables[1] and the
 * others get dotDrawables[0], so the array needs at least two entries.
 */
package com.velsatec.battery.view.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    private ArrayList<ImageView> indicators;
    private int[] dotDrawables;

    private ViewPager.OnPageChangeListener delegateListener;

    public IndicatorPageListener(ArrayList<ImageView> indicators, int[] resId) {
        this.indicators = indicators;
        this.dotDrawables = resId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != delegateListener) {
            delegateListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != delegateListener) {
            delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes indicators directly, so it must be below indicators.size(). Example:
        // with three dots and position 1, dot 1 gets the selected image and dots 0 and 2 get the
        // other.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(position).setImageResource(dotDrawables[1]);
            if (position != i)
                indicators.get(i).setImageResource(dotDrawables[0]);
        }
        if (null != delegateListener) {
            delegateListener.onPageSelected(position);
        }
    }

    /**
     * 设置PageChangeListener的代理
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }
}
