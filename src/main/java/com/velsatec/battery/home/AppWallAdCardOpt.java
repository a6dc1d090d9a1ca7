/*
 * Builds the same kind of ad grid card, fed from AdMaps' optimize maps. Each ad becomes an
 * AppWallItem that carries its slot number, title and icon URL. The constructor inflates the
 * shared layout, binds the adapter to adItems, then tries slots 41, 42 and 43 in that order,
 * skipping any slot with no controller or ad. Each inflate method removes its slot's old item
 * before adding the fresh one, and the card is made visible on each add attempt.
 */
package com.velsatec.battery.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dd.ShadowLayout;
import com.velsatec.battery.R;
import com.velsatec.battery.adapter.AppWallAdapter;
import com.velsatec.battery.model.AppWallItem;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.view.ui.AdDetailDialog;
import com.transsion.iad.core.model.AdItem;
import com.transsion.iad.core.NativeAdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Same grid card as AppWallAdCard, but for the ads in slots 41, 42 and 43 of
 * AdMaps.optimizeControllers, using optimizeAdItems for the ad lookup.
 */
public class AppWallAdCardOpt extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ShadowLayout shadowLayout;
    private GridView gvAdView;
    /**
     * Built over the adItems list, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private AppWallAdapter adViewAdapter;
    private List<AppWallItem> adItems;
    /**
     * Scratch field reused by the three inflate methods. Items already in the list are not
     * affected when it is reassigned.
     */
    private AppWallItem appWallItem;
    private static final int DIALOG_STYLE = R.style.myDialog;
    public AdDetailDialog adDetailDialog;

    public AppWallAdCardOpt(Context context) {
        this(context, null);
    }

    public AppWallAdCardOpt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppWallAdCardOpt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_app_wall_ad_card, this, true);
        mContext = context;

        // initView must run first, so that adItems and the adapter exist before the inflate
        // methods add to them.
        initView();
        inflateViewOneOpt();
        inflateViewTwoOpt();
        inflateViewThreeOpt();
    }

    public void initView() {
        adItems = new ArrayList<>();
        adViewAdapter = new AppWallAdapter(mContext, adItems);
        shadowLayout = (ShadowLayout) findViewById(R.id.shadow_layout);
        gvAdView = (GridView) findViewById(R.id.gv_ad_view);
        gvAdView.setOnItemClickListener(this);
        gvAdView.setAdapter(adViewAdapter);
    }

    public void showAdWall() {
        if (shadowLayout.getVisibility() == View.GONE) {
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each slot is expected to hold at most one item, because every inflate method removes its
     * slot before adding.
     */
    public void removeDataOpt(int position) {
        for (int i = 0; i < adItems.size(); i++) {
            if (adItems.get(i).getPosition() == position) {
                adItems.remove(i);
                adViewAdapter.notifyDataSetChanged();
            }
        }
    }

    public void inflateViewOneOpt() {
        // The controller for slot 41 is the key used to fetch its ad from optimizeAdItems.
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 41);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.optimizeAdItems, nativeAdController);
        Log.i("lsm", "appwallOneOpt load: " + adItem);
        if (adItem != null) {
            // Removing first means a refreshed ad replaces its slot's old item instead of being
            // rejected as a duplicate of it.
            removeDataOpt(41);
            appWallItem = new AppWallItem();
            appWallItem.setPosition(41);
            appWallItem.setTitle(adItem.getTitle());
            // The icon URL is stored as the image name, and it is one of the two values
            // addUnlessRepeated compares.
            appWallItem.setImageName(adItem.getInfo().getIcon().getUrl());
            addUnlessRepeated(adItem, appWallItem);
        }
    }

    public void inflateViewTwoOpt() {
        // Same steps as inflateViewOneOpt, for slot 42.
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 42);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.optimizeAdItems, nativeAdController);
        Log.i("lsm", "appwallTwoOpt load: " + adItem);
        if (adItem != null) {
            removeDataOpt(42);
            appWallItem = new AppWallItem();
            appWallItem.setPosition(42);
            appWallItem.setTitle(adItem.getTitle());
            appWallItem.setImageName(adItem.getInfo().getIcon().getUrl());
            addUnlessRepeated(adItem, appWallItem);
        }
    }

    public void inflateViewThreeOpt() {
        // Same steps as inflateViewOneOpt, for slot 43.
        NativeAdController nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 43);
        AdItem adItem = null;
        if (nativeAdController != null)
            adItem = AdMaps.getAdItem(AdMaps.optimizeAdItems, nativeAdController);
        Log.i("lsm", "appwallThreeOpt load: " + adItem);
        if (adItem != null) {
            removeDataOpt(43);
            appWallItem = new AppWallItem();
            appWallItem.setPosition(43);
            appWallItem.setTitle(adItem.getTitle());
            appWallItem.setImageName(adItem.getInfo().getIcon().getUrl());
            addUnlessRepeated(adItem, appWallItem);
        }
    }

    /**
     * An ad is dropped if a held item's image name equals the ad's icon URL or its title equals
     * the ad's title. Example: a slot 43 ad with slot 41's icon shows once.
     */
    public void addUnlessRepeated(AdItem adItem, AppWallItem item) {
        if (adItems == null)
            adItems = new ArrayList<>();
        if (!adItems.isEmpty()) {
            boolean isRepeat = false;
            for (AppWallItem appWallItem : adItems) {
                if (appWallItem.getImageName().equals(adItem.getInfo().getIcon().getUrl()) ||
                        appWallItem.getTitle().equals(adItem.getTitle())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                adItems.add(item);
            }
        } else {
            adItems.add(item);
        }
        // Runs even when the item was refused, and the wall is still shown.
        adViewAdapter.notifyDataSetChanged();
        showAdWall();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NativeAdController nativeAdController = null;
        int dialogPosition = 0;
        // Maps slots 41, 42 and 43 to dialog positions 1, 2 and 3. Any other slot leaves the
        // controller null, and no dialog opens.
        switch (adItems.get(position).getPosition()) {
            case 41:
                dialogPosition = 1;
                nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 41);
                break;
            case 42:
                dialogPosition = 2;
                nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 42);
                break;
            case 43:
                dialogPosition = 3;
                nativeAdController = AdMaps.getController(AdMaps.optimizeControllers, 43);
                break;
        }
        if (nativeAdController != null) {
            // The ad is fetched again at click time, so the dialog reflects what optimizeAdItems
            // holds now.
            AdItem adItem = AdMaps.getAdItem(AdMaps.optimizeAdItems, nativeAdController);
            adDetailDialog = new AdDetailDialog(mContext, DIALOG_STYLE, dialogPosition, adItem, nativeAdController);
            // Shown as not cancelable, so the back key does not dismiss it.
            adDetailDialog.setCancelable(false);
            adDetailDialog.show();
        }
    }

}
