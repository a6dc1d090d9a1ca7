/*
 * Supplies banner pages to a ViewPager and can repeat the data so swiping seems endless. getCount
 * multiplies the data size while looping. getRealPosition folds each page position back to a data
 * index, and getItemView then fills a view from a holder made by the HolderCreator. finishUpdate
 * uses the CBLoopViewPager given to setViewPager, so setViewPager must be called before the pager
 * first updates.
 */
package com.velsatec.battery.view.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velsatec.battery.R;
import com.velsatec.battery.view.convenientbanner.holder.HolderCreator;
import com.velsatec.battery.view.convenientbanner.holder.ItemHolder;
import com.velsatec.battery.view.convenientbanner.view.CBLoopViewPager;
import com.transsion.iad.core.model.AdItem;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {

    /**
     * 数据
     */
    protected List<T> dataList;
    /**
     * 创建ItemHolder
     */
    protected HolderCreator holderCreator;
    /**
     * 是否循环
     */
    private boolean loopEnabled = true;
    /**
     * 点击监听
     */
    private View.OnClickListener clickListener;
    /**
     * 循环时返回的数据倍数
     */
    private final int loopMultiplier = 300;

    private CBLoopViewPager viewPager;

    public BannerPagerAdapter(HolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.dataList = datas;
    }

    /**
     * Example: with 4 items, page 805 maps to 805 % 4 = 1; with no data it returns 0 rather than
     * dividing by zero.
     */
    public int getRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return loopEnabled ? getRealCount() * loopMultiplier : getRealCount();
    }

    public int getRealCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No convertView is passed, so every page gets a freshly built view. That view is also the
        // page key, which destroyItem removes and isViewFromObject compares by identity.
        View view = getItemView(getRealPosition(position), null, container);
        if (clickListener != null)
            view.setOnClickListener(clickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        /**
         * 这里主要处理划动到无限循环的第一条和最后一条时修改位置
         */
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            position = viewPager.getFirstItem();
        } else if (position == getCount() - 1) {
            position = viewPager.getLastItem();
        }
        // The jump is made without animation; an IllegalStateException from setCurrentItem is
        // caught, leaving the position unchanged.
        try {
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }
    /**
     * 获得每页的视图
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = (ItemHolder) holderCreator.createHolder();
            convertView = holder.createView(parent.getContext());
            convertView.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (ItemHolder) convertView.getTag(R.id.cb_item_tag);
        }
        // Elements are cast to AdItem, so the list must hold AdItem objects whatever T is; with a
        // null or empty list the view is returned unfilled.
        if (dataList != null && !dataList.isEmpty())
            holder.updateView(parent.getContext(), position, (AdItem) dataList.get(position));

        return convertView;
    }


}
