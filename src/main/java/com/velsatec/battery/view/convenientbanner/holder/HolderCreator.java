/*
 * Factory that BannerPagerAdapter calls for the holder of each new page.
 */
package com.velsatec.battery.view.convenientbanner.holder;

/**
 * 创建ItemHolder
 */
public interface HolderCreator<Holder> {
    public Holder createHolder();
}
