/*
 * Card that shows one native ad on the lock screen. The constructor inflates the card and
 * immediately calls showTAdNative, which looks up the controller and its ad item in AdMaps; with
 * no item the container stays empty. Otherwise an ad view is inflated, bound into the container,
 * and filled with title, body and cached image and icon files, and its picture starts a looping
 * vertical drift. The first ad is left unregistered until registerAdNativeView is called, while a
 * later, different ad item is registered at once.
 */
package com.velsatec.battery.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.util.AdLoader;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.TNativeAdView;
import com.transsion.iad.core.model.AdItem;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.NativeAdController;

import java.io.File;

/**
 * 锁屏广告卡片
 */

public class LockScreenAdCard extends LinearLayout {

    private TextView tvAdTitle;
    private TextView tvAdDescription;
    private ImageView ivAdIcon;
    private ImageView ivAdContentView;
    private Button btnDownload;


    private AdItem preTAdNativeInfo;
    private NativeAdController adNative;
    private TNativeAdView adView;

    private Context mContext;
    /**
     * True while an inflated ad view still awaits registerView; registerAdNativeView consumes it.
     */
    private boolean mIsInflateVIew = false;
    private LinearLayout llAdContainer;

    public LockScreenAdCard(Context context) {
        this(context, null);
    }
    public LockScreenAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lock_screen_ad_card_layout, this, true);
        llAdContainer = (LinearLayout) findViewById(R.id.ll_lock_screen_ad);
        showTAdNative();
    }

    public void showTAdNative() {
           /*
         * 锁屏原生入口
         */
        AdItem tAdNativeInfo = null;
        // Uses the controller stored under key 1 of the lock-screen map. Without one, no item is
        // looked up and the method returns.
        adNative = AdMaps.getController(AdMaps.lockScreenControllers, 1);
        if (adNative != null) {
            tAdNativeInfo = AdMaps.getAdItem(AdMaps.lockScreenAdItems, adNative);
            Log.i("lsm","lock screen tAdNativeInfo:" + tAdNativeInfo);
        }
        if (tAdNativeInfo == null) {
            return;
        } else {
            // Inflated with the container only as the layout parent (attach false); bindAd then
            // receives the container and the item.
            adView = (TNativeAdView) (LayoutInflater.from(mContext).inflate(R.layout.lock_screen_native_ad_layout, llAdContainer, false));
            adView.bindAd(llAdContainer, tAdNativeInfo);
            Log.i("lsm", "lock screen ad");
            tvAdTitle = (TextView) adView.findViewById(R.id.lock_screen_ad_title);
            tvAdDescription = (TextView) adView.findViewById(R.id.lock_screen_ad_body);
            ivAdContentView = (ImageView) adView.findViewById(R.id.lock_screen_native_ad_media);
            ivAdIcon = (ImageView) adView.findViewById(R.id.lock_screen_native_ad_icon);
            // set the ad headline view
            adView.setHeadlineView(tvAdTitle);
            //set the ad bodyview
            adView.setBodyView(tvAdDescription);
            //set the ad imageview
            if (AdMaps.lockScreenImageFiles.containsKey(tAdNativeInfo) && !TextUtils.isEmpty(AdMaps.lockScreenImageFiles.get(tAdNativeInfo))) {
                // The image is read from the ad manager's external files directory under the
                // stored name and sampled to screen width by the progress_max_size height. It is
                // set only when the map holds a non-empty name.
                String tag = AdMaps.lockScreenImageFiles.get(tAdNativeInfo);
                Bitmap bitmap = FileUtils.decodeSampledBitmap(new File(TAdManager.getExternalFilesDir().getAbsolutePath(), tag), AdLoader.getScreenWidth(mContext),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.progress_max_size));
                ivAdContentView.setImageBitmap(bitmap);
            }
            adView.setImageView(ivAdContentView);
            //set the ad iconview
            if (AdMaps.lockScreenIconFiles.containsKey(tAdNativeInfo) && !TextUtils.isEmpty(AdMaps.lockScreenIconFiles.get(tAdNativeInfo))) {
                // The icon uses the same lookup, sampled to a dimen_45 square.
                String tag = AdMaps.lockScreenIconFiles.get(tAdNativeInfo);
                Bitmap bitmap = FileUtils.decodeSampledBitmap(new File(TAdManager.getExternalFilesDir().getAbsolutePath(), tag),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_45),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_45));
                ivAdIcon.setImageBitmap(bitmap);
            }
            adView.setIconView(ivAdIcon);
            //show the headline and bodyview
            tvAdTitle.setText(tAdNativeInfo.getTitle());
            tvAdDescription.setText(tAdNativeInfo.getBody());
            // Marks this view as pending registration; the check below clears it when the item
            // differs from the previous one.
            mIsInflateVIew = true;
            //广告对象与上一个不同时，直接注册广告视图
            Log.i("lsm","preTAdNativeInfo: " + preTAdNativeInfo + " tAdNativeInfo: " + tAdNativeInfo);
            // This is an identity comparison. The same AdItem object shown again stays pending for
            // registerAdNativeView, and on the first call preTAdNativeInfo is null, so that ad
            // also stays pending.
            if (null != preTAdNativeInfo && preTAdNativeInfo != tAdNativeInfo) {
                adNative.registerView(adView);
                mIsInflateVIew = false;
            }
            preTAdNativeInfo = tAdNativeInfo;
            //使图片上下往复移动
            exeTranslateAnim();

        }
    }
    /**
     * 注册广告视图
     */
    public void registerAdNativeView() {
            // The flag is cleared before registering, so repeated calls register each inflated
            // view at most once.
            if (null != adNative && null != adView && mIsInflateVIew) {
                mIsInflateVIew = false;
                adNative.registerView(adView);
            }
        }
    /**
     * 执行translateAnim
     */
    private void exeTranslateAnim() {
        // Absolute pixel offsets: the image moves from 37 px above its place down to it over 4 s
        // and then reverses, so one full up-and-down cycle takes 8 s and repeats forever.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -37.0f, Animation.ABSOLUTE, 0.0f);
        translateAnim.setDuration(4000);
        translateAnim.setRepeatMode(Animation.REVERSE);
        translateAnim.setRepeatCount(Animation.INFINITE);
        ivAdContentView.startAnimation(translateAnim);
    }
}
