/*
 * Keeps two parallel lists, the ads and their slot numbers, which must stay the same length and
 * order. removeData indexes both with one index, and every banner holder is given the slot list.
 * The constructor inflates the layout, then tries slots 11 to 13. Each inflate method drops its
 * slot's old ad and then adds the fresh one unless it is a duplicate. setPages rebuilds the banner
 * after each add attempt.
 */
package com.velsatec.battery.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.R;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.view.convenientbanner.ConvenientBanner;
import com.velsatec.battery.view.convenientbanner.holder.HolderCreator;
import com.velsatec.battery.view.convenientbanner.view.BannerItemHolder;
import com.transsion.iad.core.model.AdItem;
import com.transsion.iad.core.NativeAdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the ads in slots 11, 12 and 13 of AdMaps.switchControllers. The card is made visible
 * once it holds at least one ad.
 */
public class AutoSwitchAdCard extends LinearLayout {

    private ConvenientBanner banner;
    private Context mContext;
    private List<AdItem> mTNativeInfos;
    /**
     * Slot number for each entry of mTNativeInfos at the same index.
     */
    private List<Integer> mPosition;
    private Tracker mTracker;

    public AutoSwitchAdCard(Context context) {
        this(context, null);
    }

    public AutoSwitchAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_ad_card, this, true);
        banner = (ConvenientBanner) findViewById(R.id.banner);

        // The lists must exist before the inflate methods add to them.
        initdata();
        inflateViewOne();
        inflateViewTwo();
        inflateViewThree();
    }

    private void initdata() {
        mTNativeInfos = new ArrayList<>();
        mPosition = new ArrayList<>();
    }

    public void removeData(int position) {
        for (int i = 0; i < mTNativeInfos.size(); i++) {
            // Comparing an Integer with an int unboxes it, so slots are compared by number. Both
            // lists lose the same index together.
            if (mPosition.get(i) == position) {
                mTNativeInfos.remove(i);
                mPosition.remove(i);
            }
        }
    }

    private void setPages() {
        banner.setPages(new HolderCreator<BannerItemHolder>() {
            @Override
            public BannerItemHolder createHolder() {
                // Each page holder gets the slot list along with the ad pages.
                return new BannerItemHolder(mPosition);
            }
        }, mTNativeInfos);
        banner.setManualPageable(true);
        banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // With two or more ads, the banner loops, shows page dots and turns every 4000 ms. With a
        // single ad it stays still with no dots.
        if (mTNativeInfos.size() > 1) {
            banner.setCanLoop(true);
            banner.setPointViewVisible(true);
            banner.startTurning(4000L);
        } else {
            banner.setCanLoop(false);
            banner.setPointViewVisible(false);
            banner.stopTurning();
        }
    }

    public void inflateViewOne() {
        // The controller for slot 11 is the key used to fetch its ad from switchAdItems.
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.switchControllers, 11);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.switchAdItems, nativeAdController);
        Log.i("lsm", "autoSwitchOne load: " + adItem);
        if (adItem != null) {
            // Removing first means a refreshed ad replaces its slot's old entry instead of being
            // rejected as a duplicate of it.
            removeData(11);
            addUnlessRepeated(adItem, 11);
        }
    }

    public void inflateViewTwo() {
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.switchControllers, 12);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.switchAdItems, nativeAdController);
        Log.i("lsm", "autoSwitchTwo load: " + adItem);
        if (adItem != null) {
            removeData(12);
            addUnlessRepeated(adItem, 12);
        }
    }

    public void inflateViewThree() {
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.switchControllers, 13);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.switchAdItems, nativeAdController);
        Log.i("lsm", "autoSwitchThree load: " + adItem);
        if (adItem != null) {
            removeData(13);
            addUnlessRepeated(adItem, 13);
        }
    }

    /**
     * An ad counts as a duplicate when its getInfo().getImageUrl() equals that of an ad already
     * held, and then neither list changes. Pages are rebuilt whenever at least one ad is held.
     */
    public void addUnlessRepeated(AdItem adItem, int position) {
        if (mTNativeInfos == null)
            mTNativeInfos = new ArrayList<>();
        if (mPosition == null)
            mPosition = new ArrayList<>();
        if (!mTNativeInfos.isEmpty()) {
            boolean isRepeat = false;
            for (AdItem item : mTNativeInfos) {
                // Only the image URL is compared here, not the title.
                if (item.getInfo().getImageUrl().equals(adItem.getInfo().getImageUrl())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                mTNativeInfos.add(adItem);
                mPosition.add(position);
            }
        } else {
            mTNativeInfos.add(adItem);
            mPosition.add(position);
        }
        Log.e("lsm", "mTNativeInfos size = " + mTNativeInfos.size());
        // The list cannot be empty at this point, because it either already held an ad or one was
        // just added. So pages are rebuilt on every call, including when a duplicate was refused.
        if (!mTNativeInfos.isEmpty()) {
            setPages();
            if (getVisibility() == View.GONE) {
                setVisibility(View.VISIBLE);
            }
        }
    }

}
